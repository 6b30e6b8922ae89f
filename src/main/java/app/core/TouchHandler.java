/*
 * Single-method callback that receives a MotionEvent and returns a boolean.
 */
package app.core;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onTouch(MotionEvent motionEvent);
}
