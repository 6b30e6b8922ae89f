/*
 * Iterates one of two things: a generated sequence, where each element comes from the previous one
 * until a null ends it, or the window of another sequence between startIndex and endIndex.
 */
package app.core

class SequenceIterator : Iterator<Any?> {

    val mode: Int
    val source: Sequence<*> // mode 0: MultiSequence, mode 1: SubSequence
    var nextValue: Any? = null
    /**
     * In mode 0, -2 means the first value is not yet made, -1 means the next value must be
     * computed, 1 means nextValue is ready and 0 means finished. In mode 1, it counts the source
     * items consumed.
     */
    var state: Int = 0

    constructor(sequence: SubSequence) {
        mode = 1
        source = sequence
        nextValue = sequence.source.iterator()
    }

    constructor(sequence: MultiSequence) {
        mode = 0
        source = sequence
        state = -2
    }

    fun computeNext() {
        val next = if (state == -2) {
            val sequence = source as MultiSequence
            @Suppress("UNCHECKED_CAST")
            (sequence.initialValueFunction as Function0<Any?>).invoke()
        } else {
            val sequence = source as MultiSequence
            @Suppress("UNCHECKED_CAST")
            (sequence.nextValueFunction as Function1<Any?, Any?>).invoke(nextValue!!)
        }
        nextValue = next
        state = if (next == null) 0 else 1
    }

    private fun hasNextSub(): Boolean {
        val sequence = source as SubSequence
        val it = nextValue as Iterator<*>
        // Skips items only when they are first needed. With startIndex 2 and endIndex 4 over a, b,
        // c, d, e, the items a and b are skipped and c and d are returned.
        while (state < sequence.startIndex) {
            if (!it.hasNext()) break
            it.next()
            state++
        }
        return state < sequence.endIndex && it.hasNext()
    }

    override fun hasNext(): Boolean =
        when (mode) {
            0 -> {
                if (state < 0) computeNext()
                state == 1
            }
            else -> hasNextSub()
        }

    override fun next(): Any? =
        when (mode) {
            0 -> {
                if (state < 0) computeNext()
                if (state == 0) throw NoSuchElementException()
                val result = nextValue
                // Marks the value as used, so the next call computes its successor from it.
                state = -1
                result
            }
            else -> {
                val sequence = source as SubSequence
                val it = nextValue as Iterator<*>
                while (state < sequence.startIndex) {
                    if (!it.hasNext()) break
                    it.next()
                    state++
                }
                if (state >= sequence.endIndex) throw NoSuchElementException()
                state++
                it.next()
            }
        }
}
