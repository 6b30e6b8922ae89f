/*
 * Particle with a mutable current position, a fixed target point, a fixed end point, a layer index
 * and a rotation. The convenience constructors set rotation to 0 and use layer -1 by default.
 * equals, hashCode and toString cover all eleven fields, including the mutable position, so moving
 * a particle changes its hash.
 */
package app.core;

public final class TargetedParticle
{
	public float x;
	public float y;
	public float z;
	public final float targetX;
	public final float targetY;
	public final float targetZ;
	public final float endX;
	public final float endY;
	public final float endZ;
	public final int layerIndex;
	public final float rotation;

	/**
	 * Rotation comes before layerIndex in the parameters, the reverse of the order that equals and
	 * hashCode use.
	 */
	public TargetedParticle(float x, float y, float z, float targetX, float targetY, float targetZ, float endX, float endY, float endZ, float rotation, int layerIndex)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
		this.endX = endX;
		this.endY = endY;
		this.endZ = endZ;
		this.layerIndex = layerIndex;
		this.rotation = rotation;
	}

	/** Rotation 0 and layer -1, the defaults. */
	public TargetedParticle(float x, float y, float z, float targetX, float targetY, float targetZ, float endX, float endY, float endZ)
	{
		this(x, y, z, targetX, targetY, targetZ, endX, endY, endZ, 0.0F, -1);
	}

	// Bit 0x200 of the mask selects the default layer index of -1
	public TargetedParticle(float x, float y, float z, float targetX, float targetY, float targetZ, float endX, float endY, float endZ, int layerIndex, int defaultsMask)
	{
		// Example: mask 512 with layerIndex 3 gives layer -1, while mask 0 with layerIndex 3 gives
		// 3. No other bit of the mask is read.
		this(x, y, z, targetX, targetY, targetZ, endX, endY, endZ, 0.0F, (defaultsMask & 512) != 0 ? -1 : layerIndex);
	}

	/**
	 * Floats go through Float.compare, so NaN equals NaN and 0.0 differs from -0.0, which matches
	 * Float.hashCode.
	 */
	public final boolean equals(Object someObject)
	{
		if(this == someObject)
		{
			return true;
		}
		else if(!(someObject instanceof TargetedParticle))
		{
			return false;
		}
		else
		{
			TargetedParticle other = (TargetedParticle)someObject;
			if(Float.compare(x, other.x) != 0)
			{
				return false;
			}
			else if(Float.compare(y, other.y) != 0)
			{
				return false;
			}
			else if(Float.compare(z, other.z) != 0)
			{
				return false;
			}
			else if(Float.compare(targetX, other.targetX) != 0)
			{
				return false;
			}
			else if(Float.compare(targetY, other.targetY) != 0)
			{
				return false;
			}
			else if(Float.compare(targetZ, other.targetZ) != 0)
			{
				return false;
			}
			else if(Float.compare(endX, other.endX) != 0)
			{
				return false;
			}
			else if(Float.compare(endY, other.endY) != 0)
			{
				return false;
			}
			else if(Float.compare(endZ, other.endZ) != 0)
			{
				return false;
			}
			else if(layerIndex != other.layerIndex)
			{
				return false;
			}
			else
			{
				return Float.compare(rotation, other.rotation) == 0;
			}
		}
	}

	/**
	 * Example: every float 0 and layerIndex -1 give 0 up to endZ, then -1 after the layer step,
	 * then -1*31 + 0 = -31.
	 */
	public final int hashCode()
	{
		int result = Float.hashCode(x);
		result = result * 31 + Float.hashCode(y);
		result = result * 31 + Float.hashCode(z);
		result = result * 31 + Float.hashCode(targetX);
		result = result * 31 + Float.hashCode(targetY);
		result = result * 31 + Float.hashCode(targetZ);
		result = result * 31 + Float.hashCode(endX);
		result = result * 31 + Float.hashCode(endY);
		result = result * 31 + Float.hashCode(endZ);
		result = result * 31 + layerIndex;

		return result * 31 + Float.hashCode(rotation);
	}

	public final String toString()
	{
		// The output begins with "Particle(" and uses the short labels tx, ty, tz, ex, ey and ez
		// for the target and end coordinates.
		StringBuilder builder = new StringBuilder("Particle(x=");
		builder.append(x);
		builder.append(", y=");
		builder.append(y);
		builder.append(", z=");
		builder.append(z);
		builder.append(", tx=");
		builder.append(targetX);
		builder.append(", ty=");
		builder.append(targetY);
		builder.append(", tz=");
		builder.append(targetZ);
		builder.append(", ex=");
		builder.append(endX);
		builder.append(", ey=");
		builder.append(endY);
		builder.append(", ez=");
		builder.append(endZ);
		builder.append(", layerIndex=");
		builder.append(layerIndex);
		builder.append(", rotation=");
		builder.append(rotation);
		builder.append(")");

		return builder.toString();
	}
}
