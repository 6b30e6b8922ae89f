package app.core

import kotlin.random.Random

/** Seeded random sources, so a layout built from the same seed repeats. */
object RandomFactory {
    @JvmStatic
    fun create(seed: Int): Random = Random(seed)

    @JvmStatic
    fun create(seed: Long): Random = Random(seed)
}
