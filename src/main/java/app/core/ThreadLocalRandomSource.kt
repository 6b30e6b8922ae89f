/*
 * A RandomSource whose delegate and bounded methods all go to the calling thread's
 * ThreadLocalRandom, fetched on each call. The upper bound is exclusive, and from must be less
 * than until.
 */
package app.core

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource() : RandomSource() {
    constructor(i: Int) : this()

    override val delegate: Random get() = ThreadLocalRandom.current()
    override fun nextInt2(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextLong2(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
