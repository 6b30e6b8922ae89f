package app.core;

import android.opengl.GLSurfaceView;

import java.util.List;

/**
 * One object both draws GL frames and receives landmark lists, hand visibility and count changes,
 * and gesture events.
 */
public interface GlRendererCallbacks extends GLSurfaceView.Renderer {
    void onHandLandmarks(List list);

    void onPoseLandmarks(List list);

    void onHandWorldLandmarks(List list);

    void onHandVisibilityChanged(boolean visible);

    void onGestures(List list);

    void onHandedness(List list);

    void onCloserClosedHand(float value);

    void onFarAwayClosedHand(float value);

    void onGestureReset();

    void onHand2Closed(float value);

    void onHand2Opened(float value);

    void onHandClosed(float value);

    void onHandCircle();

    void onHandCountChanged(int count);

    void onHandOpened(float value);

    void onIndexAndMiddleFingersCross();

    void onNoHands();

    void onOneFinger();

    void onPanMoved(float x, float y);

    void onPickImage();

    void onRotateLeft(float angle);

    void onRotateRight(float angle);

    void onSwipeLeft(float distance);

    void onSwipeRight(float distance);

    void onThreeFingers();

    void onTwoFingers();

    void onUnPickImage();
}
