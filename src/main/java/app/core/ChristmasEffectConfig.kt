/*
 * Pairs a ChristmasParticleType with a count, printed as EffectConfig(type=..., count=...).
 */
package app.core

data class ChristmasEffectConfig(val type: ChristmasParticleType,val count:Int){
    override fun toString(): String {
        return "EffectConfig(type=$type, count=$count)"
    }
}
