/*
 * Holds a width, a height and a pixel aspect ratio in mutable fields.
 */
package app.core;

public final class Progress {
	public int width;
	public int height;
	public float pixelAspectRatio;
}
