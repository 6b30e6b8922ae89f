/*
 * Mutable record of ten public fields with field-by-field equality, a matching hash and a readable
 * string form. Since every field is mutable and takes part in the hash, changing one while the
 * object is a HashMap key or a HashSet member makes that entry unreachable.
 */
package app.core;

public final class BirdSprite
{
	public float x;
	public float baseY;
	public float dirX;
	public float speed;
	public float swayAmp;
	public float swayFreq;
	public float phase;
	public float size;
	public int textureIndex;
	public boolean frontLayer;

	/**
	 * Floats are compared with Float.compare, so two NaN values count as equal while 0.0 and -0.0
	 * do not. This keeps equals consistent with Float.hashCode.
	 */
	public final boolean equals(Object someObject)
	{
		if(this == someObject)
		{
			return true;
		}
		else if(!(someObject instanceof BirdSprite))
		{
			return false;
		}
		else
		{
			BirdSprite other = (BirdSprite)someObject;
			if(Float.compare(x, other.x) != 0)
			{
				return false;
			}
			else if(Float.compare(baseY, other.baseY) != 0)
			{
				return false;
			}
			else if(Float.compare(dirX, other.dirX) != 0)
			{
				return false;
			}
			else if(Float.compare(speed, other.speed) != 0)
			{
				return false;
			}
			else if(Float.compare(swayAmp, other.swayAmp) != 0)
			{
				return false;
			}
			else if(Float.compare(swayFreq, other.swayFreq) != 0)
			{
				return false;
			}
			else if(Float.compare(phase, other.phase) != 0)
			{
				return false;
			}
			else if(Float.compare(size, other.size) != 0)
			{
				return false;
			}
			else if(textureIndex != other.textureIndex)
			{
				return false;
			}
			else
			{
				return frontLayer == other.frontLayer;
			}
		}
	}

	/**
	 * Folds each field into a running value, multiplying by 31 at each step in declaration order.
	 * Example: all floats 0, textureIndex 2 and frontLayer false give 0 up to size, then 2, then
	 * 2*31 + 1237 = 1299.
	 */
	public final int hashCode()
	{
		int result = Float.hashCode(x);
		result = result * 31 + Float.hashCode(baseY);
		result = result * 31 + Float.hashCode(dirX);
		result = result * 31 + Float.hashCode(speed);
		result = result * 31 + Float.hashCode(swayAmp);
		result = result * 31 + Float.hashCode(swayFreq);
		result = result * 31 + Float.hashCode(phase);
		result = result * 31 + Float.hashCode(size);
		result = result * 31 + textureIndex;
		return result * 31 + Boolean.hashCode(frontLayer);
	}

	/**
	 * Prints every field in declaration order, for example BirdSprite(x=1.0, baseY=2.0, ...,
	 * frontLayer=true).
	 */
	public final String toString()
	{
		StringBuilder builder = new StringBuilder("BirdSprite(x=");
		builder.append(x);
		builder.append(", baseY=");
		builder.append(baseY);
		builder.append(", dirX=");
		builder.append(dirX);
		builder.append(", speed=");
		builder.append(speed);
		builder.append(", swayAmp=");
		builder.append(swayAmp);
		builder.append(", swayFreq=");
		builder.append(swayFreq);
		builder.append(", phase=");
		builder.append(phase);
		builder.append(", size=");
		builder.append(size);
		builder.append(", textureIndex=");
		builder.append(textureIndex);
		builder.append(", frontLayer=");
		builder.append(frontLayer);
		builder.append(")");

		return builder.toString();
	}
}
