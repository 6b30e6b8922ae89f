/*
 * A single-method contract for objects whose orientation is set by an int.
 */
package app.core;

public interface Orientable {
    void setOrientation(int orientation);
}
