/*
 * Holds the settings for a mouse joint. The constructor sets the defaults: target zeroed, angle 0,
 * maximum force 5 and frequency 0.7, with both bodies left null.
 */
package app.core;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.JointType;

public final class MouseJointDef
{
	public PhysicsBody bodyA = null;
	public PhysicsBody bodyB = null;
	public final Vec2 target = new Vec2();
	public float maxForce;
	public float frequency;
	public float angle;
	public JointType type = JointType.MOUSE;

	public MouseJointDef()
	{
		target.b = 0.0F;
		target.c = 0.0F;
		angle = 0.0F;
		maxForce = 5.0F;
		frequency = 0.7F;
	}
}
