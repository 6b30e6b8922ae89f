/*
 * Immutable value of x, y and a rotation in degrees, with equals, hashCode and toString written
 * field by field.
 */
package app.core;

public final class FlightState {
    public final float x;
    public final float y;
    public final float rotationDeg;

    public FlightState(float x, float y, float rotationDeg) {
        this.x = x;
        this.y = y;
        this.rotationDeg = rotationDeg;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FlightState)) {
            return false;
        }
        FlightState that = (FlightState) other;
        // Float.compare instead of == makes NaN equal to itself and tells 0.0f from -0.0f, which
        // matches the bit-based Float.hashCode used in hashCode.
        if (Float.compare(x, that.x) == 0
                && Float.compare(y, that.y) == 0
                && Float.compare(rotationDeg, that.rotationDeg) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(x);
        result = DataClassSupport.mixFloatHash(y, result * 31, 31);
        // rotationDeg's hash is added to the mixed result of x and y without a further multiply by
        // 31.
        return Float.hashCode(rotationDeg) + result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FlightState(x=");
        sb.append(x);
        sb.append(", y=");
        sb.append(y);
        sb.append(", rotationDeg=");
        return DataClassSupport.finishWithFloat(sb, ")", rotationDeg);
    }
}
