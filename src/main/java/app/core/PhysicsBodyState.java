package app.core;

import org.jbox2d.common.Vec2;

/**
 * Represents the physical properties of a physics object
 */
public final class PhysicsBodyState {
    /**
     * The field is final, so callers update this vector in place instead of replacing it.
     */
    public final Vec2 position = new Vec2();
    public float angularVelocity = 0.0f;
    public float rotation = 0.0f;
    public final BodyForces forces = new BodyForces();
}
