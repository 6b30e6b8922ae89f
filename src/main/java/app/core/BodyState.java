package app.core;

import org.jbox2d.common.Vec2;

/**
 * The class stores state of body
 */
public final class BodyState {

    /**
     * position of object
     */
    public final Vec2 position;

    /**
     * angular velocity
     */
    public float angularVelocity;

    /**
     * angle of object
     */
    public float angle;

    /**
     * create default state
     */
    public BodyState() {
        position = new Vec2();
        angularVelocity = 0;
        angle = 0;
    }

    /**
     * copy constructor
     *
     * @param x source body state which need to be copied
     */
    public BodyState(final BodyState x) {
        angularVelocity = x.angularVelocity;
        angle = x.angle;
        // The position is cloned, so the copy doesn't share a mutable Vec2 with the source.
        position = x.position.clone();
    }

    @Override
    public Object clone() {
        // Builds a new object through the copy constructor rather than through Object.clone.
        return new BodyState(this);
    }
}
