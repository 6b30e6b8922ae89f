/*
 * Pairs a ParticleType with a particle count, printed as EffectConfig(type=..., count=...).
 */
package app.core

import com.example.baseproject.presentation.template_record.rederer.no_image.ParticleType

data class EffectConfig(val type: ParticleType, val count:Int){
    override fun toString(): String {
        return "EffectConfig(type=$type, count=$count)"
    }
}
