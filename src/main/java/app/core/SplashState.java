/*
 * Mutable value holder for one splash particle: position, velocity, remaining and maximum life,
 * size and an active flag. equals, hashCode and toString all cover the same eight fields, so two
 * states are equal only when every field matches.
 */
package app.core;

public final class SplashState {
    public float size;
    public float life;
    public float maxLife;
    public float posX;
    public float posY;
    public float velX;
    public float velY;
    public boolean active;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplashState)) {
            return false;
        }
        SplashState splashState = (SplashState) obj;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        if (Float.compare(this.posX, splashState.posX) != 0) {
            return false;
        }
        if (Float.compare(this.posY, splashState.posY) != 0) {
            return false;
        }
        if (Float.compare(this.velX, splashState.velX) != 0) {
            return false;
        }
        if (Float.compare(this.velY, splashState.velY) != 0) {
            return false;
        }
        if (Float.compare(this.life, splashState.life) != 0) {
            return false;
        }
        if (Float.compare(this.maxLife, splashState.maxLife) != 0) {
            return false;
        }
        return Float.compare(this.size, splashState.size) == 0 && this.active == splashState.active;
    }

    @Override
    public final int hashCode() {
        // Nests CommonHelper.hashFloat calls from posX outward through posY, velX, velY, life,
        // maxLife and size, passing 31 each time, then adds the active flag's hash. The fields are
        // mutable, so changing one after the object is used as a hash key breaks lookup.
        return CommonHelper.hashFloat(this.size, CommonHelper.hashFloat(this.maxLife, CommonHelper.hashFloat(this.life, CommonHelper.hashFloat(this.velY, CommonHelper.hashFloat(this.velX, CommonHelper.hashFloat(this.posY, Float.hashCode(this.posX) * 31, 31), 31), 31), 31), 31), 31) + Boolean.hashCode(this.active);
    }

    @Override
    public final String toString() {
        float x = this.posX;
        float y = this.posY;
        float vx = this.velX;
        float vy = this.velY;
        float life = this.life;
        float maxLife = this.maxLife;
        float size = this.size;
        boolean active = this.active;
        // The builder is seeded with the x and y labels and values, and each helper call appends
        // the next two values with their labels, giving the field order x, y, vx, vy, life,
        // maxLife, size, active.
        StringBuilder newBuilderWithFloats = CommonHelper.newBuilderWithFloats("Splash(x=", x, ", y=", y, ", vx=");
        CommonHelper.appendFloatPair(newBuilderWithFloats, vx, ", vy=", vy, ", life=");
        CommonHelper.appendFloatPair(newBuilderWithFloats, life, ", maxLife=", maxLife, ", size=");
        newBuilderWithFloats.append(size);
        newBuilderWithFloats.append(", active=");
        newBuilderWithFloats.append(active);
        newBuilderWithFloats.append(")");
        return newBuilderWithFloats.toString();
    }
}
