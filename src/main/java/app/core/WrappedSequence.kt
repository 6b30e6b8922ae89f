/*
 * Turns its source into a Sequence, with kind choosing the cast: 0 an array, 1 an iterable, 2 a
 * BufferedReader read by lines, 3 a two-argument block. Any other kind treats the source as a
 * ready-made iterator.
 */
package app.core

import java.io.BufferedReader

class WrappedSequence(val source: Any?, val kind: Int) : Sequence<Any?> {
    constructor(block: (Any?, Any?) -> Any?) : this(block, 3)
    constructor(reader: BufferedReader) : this(reader, 2)

    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            0 -> (source as Array<Any?>).iterator()
            1 -> (source as Iterable<Any?>).iterator()
            2 -> ReaderLineIterator(this)
            3 -> SuspendIterators.build(source as (Any?, Any?) -> Any?)
            else -> source as Iterator<Any?>
        }
    }
}
