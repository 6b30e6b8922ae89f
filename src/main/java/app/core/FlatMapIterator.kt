/*
 * Lazily flattens an outer sequence: each element passes through source.transform and then
 * source.iterate, and the resulting iterators are drained in turn, skipping empty ones.
 */
package app.core

class FlatMapIterator<T, R>(private val source: FlatMapSequence<T, R>) : Iterator<R> {
    private val outerIterator = source.sequence.iterator()
    private var innerIterator: Iterator<R>? = null

    /**
     * Returns true once innerIterator holds an element; even a call to hasNext may pull outer
     * elements.
     */
    private fun advanceToNext(): Boolean {

        if (innerIterator?.hasNext() == false) {
            innerIterator = null
        }


        while (innerIterator == null) {
            if (!outerIterator.hasNext()) {
                return false
            }

            val next = outerIterator.next()
            val iter = source.iterate(source.transform(next))
            if (iter.hasNext()) {
                innerIterator = iter
            }
        }
        return true
    }

    override fun hasNext(): Boolean = advanceToNext()

    override fun next(): R {
        if (!advanceToNext()) throw NoSuchElementException()


        return innerIterator!!.next()
    }
}
