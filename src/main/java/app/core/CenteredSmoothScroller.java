/*
 * RecyclerView smooth scroller that centres the target item and sets the scroll speed from a
 * caller-given factor divided by screen density.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CenteredSmoothScroller extends LinearSmoothScroller {
    public final float speedFactor;

    public CenteredSmoothScroller(float speedFactor, Context context) {
        super(context);
        this.speedFactor = speedFactor;
    }

    // Centers the target view by averaging the start- and end-aligned offsets.
    @Override
    public final int calculateDxToMakeVisible(View view, int i) {
        // Example: if start alignment needs -300 px and end alignment +100 px, the average of -100
        // px puts the view's centre on the parent's centre; the snap preference passed in is
        // ignored.
        return (super.calculateDxToMakeVisible(view, -1) + super.calculateDxToMakeVisible(view, 1)) / 2;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        Integer num;
        if (displayMetrics != null) {
            num = Integer.valueOf(displayMetrics.densityDpi);
        } else {
            num = null;
        }
        if (num == null) {
            return super.calculateSpeedPerPixel(displayMetrics);
        }
        // Milliseconds per pixel; for example, factor 100 at 440 dpi gives about 0.23, so a denser
        // screen covers more pixels per millisecond.
        return this.speedFactor / num.intValue();
    }
}
