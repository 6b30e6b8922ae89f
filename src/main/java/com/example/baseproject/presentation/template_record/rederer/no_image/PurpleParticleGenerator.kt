/*
 * Wraps the renderer's generatePurpleParticle2 as an (Int) -> Any? function, passing each index
 * through.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

internal class PurpleParticleGenerator(private val receiver: GojoRenderer) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        return receiver.generatePurpleParticle2(i)
    }
}
