/*
 * Builds one randomized ParticleSpec per call, ignoring the index, with offsets spread around zero
 * and a random bright or dim variant.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import app.core.ParticleSpec
import kotlin.random.Random

internal class DeepCloudParticleGenerator(private val receiver: GojoRenderer) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        // Nextfloat is in [0, 1), so centering by 0.5 and scaling by 60 keeps X within [-30, 30).
        val offsetX = (Random.nextFloat() - 0.5f) * 60f
        val offsetY = (Random.nextFloat() - 0.5f) * 60f
        // Depth spread is wider than X and Y, landing in [-200, 200).
        val offsetZ = (Random.nextFloat() - 0.5f) * 400f
        // Roughly 60% of the particles take the bright variant
        val isBright = Random.nextFloat() > 0.4f
        // Offsets are passed Z first, then X, then Y; the last argument falls in [0.5, 3.5).
        return ParticleSpec(
            offsetZ,
            offsetX,
            offsetY,
            if (isBright) 1f else 0.7f,
            if (isBright) 1f else 0f,
            1f,
            Random.nextFloat() * 3f + 0.5f
        )
    }
}
