/*
 * Wraps the renderer's generateRedParticle2 as an (Int) -> Any? function, passing each index
 * through.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

internal class RedParticleGenerator(private val receiver: GojoRenderer) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        return receiver.generateRedParticle2(i)
    }
}
