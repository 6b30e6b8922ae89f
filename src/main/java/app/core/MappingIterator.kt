/*
 * Iterates a MappedList lazily, passing each element of its sourceList through its transform only
 * when next() is called.
 */
package app.core

internal class MappingIterator<T, R>(
    private val source: MappedList<T, R>
) : Iterator<R> {
    private val iterator = source.sourceList.iterator()

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): R = source.transform(iterator.next())
}
