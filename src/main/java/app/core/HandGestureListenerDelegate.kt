/*
 * Forwards each overridden gesture, landmark, rendering and UI callback of GlRendererCallbacks to
 * the wrapped delegate, with no state, filtering or reordering. A caller can pass this wrapper
 * wherever a GlRendererCallbacks is expected while the real handler sits behind it. Because each
 * method passes its arguments straight through, the delegate sees the same events, in the same
 * order, with the same values the wrapper received.
 */
package app.core

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The delegate is fixed at construction and cannot be swapped, so redirecting events needs a new
 * wrapper.
 */
class HandGestureListenerDelegate(val delegate: GlRendererCallbacks) : GlRendererCallbacks {

    /**
     * Pan deltas are passed exactly as received, so any scaling or sign change must happen in the
     * delegate.
     */
    override fun onPanMoved(dx: Float, dy: Float) {
        delegate.onPanMoved(dx, dy)
    }

    /**
     * The Float carried by swipe, rotate and hand open or close events is forwarded untouched; its
     * meaning and range are set by whoever calls these methods.
     */
    override fun onSwipeRight(value: Float) {
        delegate.onSwipeRight(value)
    }

    override fun onSwipeLeft(value: Float) {
        delegate.onSwipeLeft(value)
    }

    override fun onHand2Opened(value: Float) {
        delegate.onHand2Opened(value)
    }

    override fun onHand2Closed(value: Float) {
        delegate.onHand2Closed(value)
    }

    override fun onRotateRight(value: Float) {
        delegate.onRotateRight(value)
    }

    override fun onRotateLeft(value: Float) {
        delegate.onRotateLeft(value)
    }

    override fun onHandOpened(value: Float) {
        delegate.onHandOpened(value)
    }

    override fun onFarAwayClosedHand(value: Float) {
        delegate.onFarAwayClosedHand(value)
    }

    override fun onHandClosed(value: Float) {
        delegate.onHandClosed(value)
    }

    override fun onTurnBack() {
        delegate.onTurnBack()
    }

    override fun onIndexAndMiddleFingersCross() {
        delegate.onIndexAndMiddleFingersCross()
    }

    override fun onCloserClosedHand(value: Float) {
        delegate.onCloserClosedHand(value)
    }

    /**
     * The GL handle may be null and is passed on as null rather than checked here; the surface
     * methods below do the same with width, height and config.
     */
    override fun onDrawFrame(gl: GL10?) {
        delegate.onDrawFrame(gl)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
       delegate.onSurfaceChanged(gl,width,height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        delegate.onSurfaceCreated(gl,config)
    }

    override fun onPickImage() {
        delegate.onPickImage()
    }

    override fun onUnPickImage() {
        delegate.onUnPickImage()
    }

    override fun onCameraFacingChanged(front: Boolean) {
        delegate.onCameraFacingChanged(front)
    }

    override fun onTwoFingers() {
        delegate.onTwoFingers()
    }

    override fun onThreeFingers() {
        delegate.onThreeFingers()
    }

    override fun onOneFinger() {
        delegate.onOneFinger()
    }

    override fun onNoHands() {
        delegate.onNoHands()
    }

    override fun onHandCircle() {
        delegate.onHandCircle()
    }

    override fun onHandCountChanged(count: Int) {
        delegate.onHandCountChanged(count)
    }

    /**
     * These lists are star-projected, so their element types are not checked here. The delegate
     * must cast the elements itself, and an unexpected type fails there rather than in this
     * wrapper.
     */
    override fun onHandedness(handednesses: List<*>) {
        delegate.onHandedness(handednesses)
    }

    override fun onFaces(faces: List<*>) {
        delegate.onFaces(faces)
    }

    override fun onPoseLandmarks(poses: List<*>) {
        delegate.onPoseLandmarks(poses)
    }

    override fun onHandLandmarks(landmarks: List<*>) {
        delegate.onHandLandmarks(landmarks)
    }

    override fun onHandWorldLandmarks(landmarks: List<*>) {
        delegate.onHandWorldLandmarks(landmarks)
    }

    override fun onGestures(list: List<*>) {
        delegate.onGestures(list)
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
        delegate.onHandVisibilityChanged(visible)
    }

    /**
     * This forwards a display setting rather than reporting an event, and the wrapper keeps no
     * copy of the flag.
     */
    override fun setTransparentBackground(transparent: Boolean) {
        delegate.setTransparentBackground(transparent)
    }

    /**
     * Any reset of gesture tracking happens in the delegate, because this wrapper holds no gesture
     * state of its own.
     */
    override fun onGestureReset() {
        delegate.onGestureReset()
    }
}
