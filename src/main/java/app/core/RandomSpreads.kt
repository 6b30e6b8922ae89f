package app.core

import kotlin.random.Random

/** (nextFloat - [center]) * [scale]: a spread of width [scale] centred on 0 for center 0.5. */
fun Random.nextFloatIn(center: Float, scale: Float): Float = (nextFloat() - center) * scale

/** [center] give or take half of [spread]. */
fun Random.nextFloatNear(center: Float, spread: Float): Float = center + (nextFloat() - 0.5f) * spread

/** [base] + nextFloat * [span]. */
fun Random.nextFloatInRange(base: Float, span: Float): Float = base + nextFloat() * span
