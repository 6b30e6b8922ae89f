package app.core;

import android.opengl.GLSurfaceView;

import java.util.List;

/**
 * One object both draws GL frames and receives landmark lists, hand visibility and count changes,
 * and gesture events. Every callback does nothing unless a renderer overrides it, so a renderer
 * only overrides the ones it reacts to.
 */
public interface GlRendererCallbacks extends GLSurfaceView.Renderer {
    default void onHandLandmarks(List list) {
    }

    default void onPoseLandmarks(List list) {
    }

    default void onHandWorldLandmarks(List list) {
    }

    default void onHandVisibilityChanged(boolean visible) {
    }

    default void onGestures(List list) {
    }

    default void onHandedness(List list) {
    }

    default void onFaces(List list) {
    }

    default void setTransparentBackground(boolean transparent) {
    }

    default void onCameraFacingChanged(boolean front) {
    }

    default void onTurnBack() {
    }

    default void onCloserClosedHand(float value) {
    }

    default void onFarAwayClosedHand(float value) {
    }

    default void onGestureReset() {
    }

    default void onHand2Closed(float value) {
    }

    default void onHand2Opened(float value) {
    }

    default void onHandClosed(float value) {
    }

    default void onHandCircle() {
    }

    default void onHandCountChanged(int count) {
    }

    default void onHandOpened(float value) {
    }

    default void onIndexAndMiddleFingersCross() {
    }

    default void onNoHands() {
    }

    default void onOneFinger() {
    }

    default void onPanMoved(float x, float y) {
    }

    default void onPickImage() {
    }

    default void onRotateLeft(float angle) {
    }

    default void onRotateRight(float angle) {
    }

    default void onSwipeLeft(float distance) {
    }

    default void onSwipeRight(float distance) {
    }

    default void onThreeFingers() {
    }

    default void onTwoFingers() {
    }

    default void onUnPickImage() {
    }
}
