/*
 * Base for collision shapes whose type is fixed at construction. Subclasses draw themselves under
 * a transform and compute mass from a density.
 */
package app.core;

import org.jbox2d.collision.shapes.ShapeType;
import org.jbox2d.common.Transform;

public abstract class PhysicsShape {
    public float mass;
    public final ShapeType shapeType;

    public PhysicsShape(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public abstract void draw(CommentDao2 commentDao2, Transform transform);

    public abstract void computeMass(BodyState bodyState, float density);
}
