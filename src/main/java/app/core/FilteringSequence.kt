/*
 * A lazy sequence whose iterators, from FilteringIterator, read this sequence's source, flag and
 * predicate.
 */
package app.core

import kotlin.sequences.Sequence

class FilteringSequence<T>(val sequence: Sequence<T>, val sendWhen: Boolean, val predicate: (T) -> Boolean) : Sequence<T> {

    override fun iterator(): Iterator<T> = FilteringIterator(this)
}
