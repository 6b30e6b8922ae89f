/*
 * A lazy window over source covering endIndex minus startIndex elements, starting at startIndex.
 * drop and take build narrower windows over the same source rather than wrapping, and iteration is
 * delegated to SequenceIterator.
 */
package app.core

import kotlin.sequences.Sequence

class SubSequence<T>(val source:Sequence<T>, val startIndex:Int, val endIndex:Int) :
    Sequence<T>, SequenceWithSlices<T> {




    init {
        require(startIndex >= 0) { "startIndex should be non-negative, but is $startIndex" }
        require(endIndex >= 0) { "endIndex should be non-negative, but is $endIndex" }
        require(endIndex >= startIndex) { "endIndex should be not less than startIndex, but was $endIndex < $startIndex" }
    }

    override fun drop(n: Int): Sequence<T> {
        // Window 2..5 holds 3 elements: drop(1) gives 3..5, and drop(3) gives an empty sequence.
        return if (n>=endIndex-startIndex) emptySequence() else SubSequence(source, startIndex+n, endIndex)
    }

    override fun iterator(): Iterator<T> {
        return SequenceIterator(this)
    }

    override fun take(n: Int): Sequence<T> {
        // On window 2..5, take(2) gives 2..4, while take(3) or more returns this unchanged.
        return if (n>=endIndex-startIndex) this else SubSequence(source, startIndex, startIndex+n)
    }



}
