package app.core

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Adds [count] random rest positions of the love scene's rose bouquet in height band [zone] of 8:
 * the bouquet is a dome from y -20 (zone 0) to y 30 (zone 7) that narrows from radius 30 to 6.
 */
internal fun MutableList<Triple<Float, Float, Float>>.fillZone(zone: Int, count: Int) {
    val band = 50f / 8f
    repeat(count) {
        val y = -20f + (zone + Random.nextFloat()) * band
        val radius = 30f - (y + 20f) / 50f * 24f
        // sqrt spreads the points evenly over each band's disc.
        val r = radius * sqrt(Random.nextFloat())
        val angle = Random.nextFloat() * 2f * Math.PI.toFloat()
        add(Triple(cos(angle) * r, y, sin(angle) * r))
    }
}
