/*
 * Defers a gesture notification to the record fragment's surface renderer, forwarding one float to
 * the renderer method chosen by the mode. The renderer is fetched when run executes, not when the
 * task is built, so a renderer replaced or cleared in between is the one seen. A null renderer
 * makes the task do nothing. Ten callbacks are covered: opened and closed for each of two hands,
 * rotation left and right, swipes left and right, and a closed hand near or far.
 */
package app.core;

import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment;

public final class HandGestureDispatch implements Runnable {
    public final BaseTemplateRecordFragment fragment;
    /**
     * Handed unchanged to the chosen renderer callback; its meaning is left to the renderer.
     */
    public final float value;
    /**
     * 0 hand2 closed, 1 hand opened, 2 rotate left, 3 rotate right, 4 closer closed hand, 5 far
     * away closed hand, 6 hand2 opened, 7 swipe left, 8 hand closed; any other value, negatives
     * included, means swipe right.
     */
    public final int mode;

    public HandGestureDispatch(BaseTemplateRecordFragment fragment, float value, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        // Every branch repeats the same null check, so an event that arrives while the fragment
        // has no renderer is dropped without a retry.
        switch (mode) {
            case 0:
                RecordingRenderer surfaceRenderer = fragment.getSurfaceRenderer();
                if (surfaceRenderer != null) {
                    surfaceRenderer.onHand2Closed(value);
                    break;
                }
                break;
            case 1:
                RecordingRenderer surfaceRenderer2 = fragment.getSurfaceRenderer();
                if (surfaceRenderer2 != null) {
                    surfaceRenderer2.onHandOpened(value);
                    break;
                }
                break;
            case 2:
                RecordingRenderer surfaceRenderer3 = fragment.getSurfaceRenderer();
                if (surfaceRenderer3 != null) {
                    surfaceRenderer3.onRotateLeft(value);
                    break;
                }
                break;
            case 3:
                RecordingRenderer surfaceRenderer4 = fragment.getSurfaceRenderer();
                if (surfaceRenderer4 != null) {
                    surfaceRenderer4.onRotateRight(value);
                    break;
                }
                break;
            case 4:
                RecordingRenderer surfaceRenderer5 = fragment.getSurfaceRenderer();
                if (surfaceRenderer5 != null) {
                    surfaceRenderer5.onCloserClosedHand(value);
                    break;
                }
                break;
            case 5:
                RecordingRenderer surfaceRenderer6 = fragment.getSurfaceRenderer();
                if (surfaceRenderer6 != null) {
                    surfaceRenderer6.onFarAwayClosedHand(value);
                    break;
                }
                break;
            case 6:
                RecordingRenderer surfaceRenderer7 = fragment.getSurfaceRenderer();
                if (surfaceRenderer7 != null) {
                    surfaceRenderer7.onHand2Opened(value);
                    break;
                }
                break;
            case 7:
                RecordingRenderer surfaceRenderer8 = fragment.getSurfaceRenderer();
                if (surfaceRenderer8 != null) {
                    surfaceRenderer8.onSwipeLeft(value);
                    break;
                }
                break;
            case 8:
                RecordingRenderer surfaceRenderer9 = fragment.getSurfaceRenderer();
                if (surfaceRenderer9 != null) {
                    surfaceRenderer9.onHandClosed(value);
                    break;
                }
                break;
            // Default catches every unlisted mode, so an out-of-range value such as 12 still fires
            // onSwipeRight instead of being ignored.
            default:
                RecordingRenderer surfaceRenderer10 = fragment.getSurfaceRenderer();
                if (surfaceRenderer10 != null) {
                    surfaceRenderer10.onSwipeRight(value);
                    break;
                }
                break;
        }
    }
}
