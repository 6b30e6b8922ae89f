/*
 * Wraps the renderer's generateBlueParticle2 as an (Int) -> Any? function, passing each index
 * through unchanged.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

internal class BlueParticleGenerator(private val receiver: GojoRenderer) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        return receiver.generateBlueParticle2(i)
    }
}
