package app.core

import com.example.baseproject.presentation.template_record.rederer.has_image.ChristmasExploreRenderer.ParticleType

data class ChristmasEffectConfig(val type: ParticleType,val count:Int){
    override fun toString(): String {
        // Prints as EffectConfig, the same label as the no_image EffectConfig, so logs show which
        // by type only.
        return "EffectConfig(type=$type, count=$count)"
    }
}
