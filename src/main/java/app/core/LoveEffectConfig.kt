/*
 * Pairs a love particle type with a count as a value object, with equality over both fields.
 */
package app.core


class LoveEffectConfig(val type: ParticleTypeLove, val count: Int) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LoveEffectConfig) {
            return false
        }
        if (this.type != other.type) {
            return false
        }
        if (count != other.count) {
            return false
        }
        return true
    }


    /**
     * For example, a type hash of 5 and a count of 3 give 5 * 31 + 3 = 158.
     */
    public override fun hashCode(): Int {
        return (this.type.hashCode() * 31) + count
    }


    public override fun toString(): String {
        return "EffectConfigLove(type=" + this.type + ", count=" + count + ")"
    }
}
