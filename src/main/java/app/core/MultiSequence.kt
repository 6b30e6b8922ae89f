/*
 * Puts three sequence shapes behind one Sequence type, chosen by a private kind code that each
 * public constructor fixes. Kind 2 pairs a sequence with a predicate and iterates it through
 * FilteringIterator. Kind 1 copies a WrappedSequence's iterable into a new list and sorts that
 * copy with the comparator on each iterator() call. Kind 0 keeps a seed supplier and a next-value
 * function for SequenceIterator.
 */
package app.core

class MultiSequence private constructor(
    val kind: Int, val source: Any, val operation: Any
) : Sequence<Any?> {
    public constructor(sequence: Sequence<Any?>, predicate: (Any?) -> Boolean) : this(2, sequence, predicate)
    public constructor(getInitialValue: () -> Any?, getNextValue: (Any?) -> Any?) : this(0, getInitialValue, getNextValue)
    public constructor(wrapper: WrappedSequence, comparator: Comparator<in Any?>) : this(1, wrapper, comparator)

    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            2 -> FilteringIterator(this)
            1 -> {
                val wrapper = source as WrappedSequence
                val list = (wrapper.source as Iterable<Any?>).toMutableList()
                val comparator = operation as Comparator<in Any?>
                ListUtils.sortInPlace(list, comparator)
                list.iterator()
            }

            else -> SequenceIterator(this)
        }
    }
}
