/*
 * Mutable record of public float settings plus a float array, with no behavior of its own.
 */
package app.core;

public final class FloatState {
    public float offset;
    public float step;
    public int count;
    public float minimum;
    public float[] values;
    public float maximum;
}
