package app.core;

import android.opengl.GLSurfaceView;

import com.google.mediapipe.tasks.components.containers.Category;
import com.google.mediapipe.tasks.components.containers.Landmark;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

/**
 * One object both draws GL frames and receives landmark lists, hand visibility and count changes,
 * and gesture events. The landmark, visibility, count and reset hooks do nothing unless a renderer
 * uses them; every renderer handles the gesture events.
 */
public interface GlRendererCallbacks extends GLSurfaceView.Renderer {
    default void onHandLandmarks(List<List<NormalizedLandmark>> list) {}

    default void onPoseLandmarks(List<List<NormalizedLandmark>> list) {}

    default void onHandWorldLandmarks(List<List<Landmark>> list) {}

    default void onHandVisibilityChanged(boolean visible) {}

    default void onGestures(List<?> list) {}

    default void onHandedness(List<List<Category>> list) {}

    void onCloserClosedHand(float value);

    void onFarAwayClosedHand(float value);

    default void onGestureReset() {}

    void onHand2Closed(float value);

    void onHand2Opened(float value);

    void onHandClosed(float value);

    void onHandCircle();

    default void onHandCountChanged(int count) {}

    void onHandOpened(float value);

    void onIndexAndMiddleFingersCross();

    default void onNoHands() {}

    void onOneFinger();

    default void onPanMoved(float x, float y) {}

    void onPickImage();

    void onRotateLeft(float angle);

    void onRotateRight(float angle);

    void onSwipeLeft(float distance);

    void onSwipeRight(float distance);

    void onThreeFingers();

    void onTwoFingers();

    void onUnPickImage();
}
