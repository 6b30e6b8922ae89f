/*
 * Mutable holder for position, velocity, acceleration and two untyped references.
 */
package app.core;

public final class MotionState {
    public float accel;
    public Object owner;
    public float posX;
    public float posY;
    public Object tag;
    public float velocityX;
    public float velocityY;
}
