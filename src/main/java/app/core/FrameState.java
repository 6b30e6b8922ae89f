/*
 * Plain mutable holder for offset, scale, flip flag and size, with no logic.
 */
package app.core;

public final class FrameState {
    public float offsetX;
    public float offsetY;
    public float scale;
    public boolean flipped;
    public int width;
    public int height;
}
