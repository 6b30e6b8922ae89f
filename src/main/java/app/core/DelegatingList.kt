/*
 * Presents an ArrayList as a mutable list without passing positions straight through. get, set and
 * removeAt convert the caller's index with delegateIndex. add converts it with
 * delegateInsertIndex. Every iterator is a ReversedListIterator over this list, so iteration also
 * goes through these converted positions.
 */
package app.core

class DelegatingList(
    val delegate: ArrayList<Any?>
) : AbstractMutableList<Any?>() {
    /**
     * The size is read live from the delegate, so changes made to the ArrayList directly show up
     * here.
     */
    override val size: Int get() = delegate.size

    override fun listIterator(): MutableListIterator<Any?> {
        return ReversedListIterator(this, 0)
    }

    override fun listIterator(index: Int): MutableListIterator<Any?> {
        return ReversedListIterator(this, index)
    }

    override fun iterator(): MutableIterator<Any?> {
        return ReversedListIterator(this, 0)
    }

    /**
     * Insertion converts its position with delegateInsertIndex rather than delegateIndex, which
     * get, set and removeAt use.
     */
    override fun add(index: Int, element: Any?) {
        delegate.add(delegateInsertIndex(index, this), element)
    }

    /**
     * Clearing needs no index conversion, so it empties the backing list directly.
     */
    override fun clear() {
        delegate.clear()
    }

    override fun removeAt(index: Int): Any? {
        val actualIndex = delegateIndex(index, this)
        return delegate.removeAt(actualIndex)
    }

    override fun get(index: Int): Any? {
        val actualIndex = delegateIndex(index, this)
        return delegate[actualIndex]
    }

    override fun set(index: Int, element: Any?): Any? {
        val actualIndex = delegateIndex(index, this)
        return delegate.set(actualIndex, element)
    }
}
