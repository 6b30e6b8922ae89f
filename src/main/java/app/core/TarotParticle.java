/*
 * Holds one particle's 3D position, fixed velocity, and fading alpha and life values, with value
 * equality over all nine fields. Position, alpha, and life can change after construction, while
 * velocity and decay cannot, so a particle's equality and hash change as it is updated.
 */
package app.core;

public final class TarotParticle {

    /**
     * Fixed per particle; no method here applies it to alpha or life.
     */
    public final float decay;


    /**
     * Every new particle starts fully opaque at 1.0.
     */
    public float alpha;


    /**
     * Also starts at 1.0 for every new particle.
     */
    public float life;


    public float posX;


    public float posY;


    public float posZ;


    /**
     * Velocity is final; only position changes after construction.
     */
    public final float velX;


    public final float velY;


    public final float velZ;


    public TarotParticle(float posX, float posY, float posZ, float velX, float velY, float velZ, float decay) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.velX = velX;
        this.velY = velY;
        this.velZ = velZ;
        this.alpha = 1.0f;
        this.life = 1.0f;
        this.decay = decay;
    }


    @Override
    public final boolean equals(Object other) {
        final int result;
        if (this == other) {
            result = 1;
        } else if (!(other instanceof TarotParticle)) {
            result = 0;
        } else {
            final TarotParticle that = (TarotParticle) other;
            // Float.compare treats NaN as equal to NaN and separates 0.0f from -0.0f, unlike ==.
            // This matches Float.hashCode, so equal particles always hash alike.
            if (Float.compare(this.posX, that.posX) != 0) {
                result = 0;
            } else if (Float.compare(this.posY, that.posY) != 0) {
                result = 0;
            } else if (Float.compare(this.posZ, that.posZ) != 0) {
                result = 0;
            } else if (Float.compare(this.velX, that.velX) != 0) {
                result = 0;
            } else if (Float.compare(this.velY, that.velY) != 0) {
                result = 0;
            } else if (Float.compare(this.velZ, that.velZ) != 0) {
                result = 0;
            } else if (Float.compare(this.alpha, that.alpha) != 0) {
                result = 0;
            } else if (Float.compare(this.life, that.life) != 0) {
                result = 0;
            } else if (Float.compare(this.decay, that.decay) != 0) {
                result = 0;
            } else {
                result = 1;
            }
        }
        return result != 0;
    }


    @Override
    public final int hashCode() {
        // Seeds the hash with posX's hash, then folds in the other eight fields in a fixed order,
        // each step computing 31 * result + hash. For example, seed h followed by a field hash g
        // gives 31h + g.
        int result = Float.hashCode(this.posX);
        // Mutable fields feed the hash, so moving or fading a particle changes its hash, and
        // lookups made with the old hash no longer find it.
        final float[] floatArray = new float[]{this.posY, this.posZ, this.velX, this.velY, this.velZ, this.alpha, this.life, this.decay};
        final int length = floatArray.length;
        for (int i = 0; i < length; i++) {
            final float next = floatArray[i];
            result = (31 * result) + Float.hashCode(next);
        }
        return result;
    }


    @Override
    public final String toString() {
        final float posX = this.posX;
        final float posY = this.posY;
        final float posZ = this.posZ;
        final float velX = this.velX;
        final float velY = this.velY;
        final float velZ = this.velZ;
        final float alpha = this.alpha;
        final float life = this.life;
        final float decay = this.decay;
        // Uses the short labels x, y, z, vx, vy, and vz instead of the field names, giving output
        // such as TarotParticle(x=1.0, y=2.0, z=0.0, vx=0.5, ...).
        final StringBuilder builder = new StringBuilder();
        builder.append("TarotParticle(");
        builder.append("x=");
        builder.append(posX);
        builder.append(", ");
        builder.append("y=");
        builder.append(posY);
        builder.append(", ");
        builder.append("z=");
        builder.append(posZ);
        builder.append(", ");
        builder.append("vx=");
        builder.append(velX);
        builder.append(", ");
        builder.append("vy=");
        builder.append(velY);
        builder.append(", ");
        builder.append("vz=");
        builder.append(velZ);
        builder.append(", ");
        builder.append("alpha=");
        builder.append(alpha);
        builder.append(", ");
        builder.append("life=");
        builder.append(life);
        builder.append(", ");
        builder.append("decay=");
        builder.append(decay);
        builder.append(")");
        final String string = builder.toString();
        return string;
    }
}
