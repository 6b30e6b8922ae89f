package app.core

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The record screen's wrapper around a template's renderer. It forwards every callback, tells the
 * screen once per GL surface that the first frame was drawn ([onFirstFrame], on the GL thread),
 * and draws nothing while the screen has switched it off: [isActive] goes false when the screen
 * pauses without recording and [enabled] while the surface is being recreated; a new surface turns
 * both back on. Paused (full camera mode) means the camera is drawn under the template, so the
 * template keeps its background transparent.
 */
class RendererWrapper(
    private val delegate: HandGestureListenerDelegate,
    private val onFirstFrame: () -> Unit,
) : GlRendererCallbacks {
    @Volatile
    var isActive = true

    @Volatile
    var enabled = true

    @Volatile
    private var firstFrameReported = false

    fun setPaused(paused: Boolean) {
        delegate.setTransparentBackground(paused)
    }

    /** A recording starts from the template's resting state. */
    fun reset() {
        delegate.onGestureReset()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        isActive = true
        enabled = true
        firstFrameReported = false
        delegate.onSurfaceCreated(gl, config)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        delegate.onSurfaceChanged(gl, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        if (!isActive || !enabled) return
        delegate.onDrawFrame(gl)
        if (!firstFrameReported) {
            firstFrameReported = true
            onFirstFrame()
        }
    }

    override fun onHandLandmarks(list: List<*>) = delegate.onHandLandmarks(list)
    override fun onPoseLandmarks(list: List<*>) = delegate.onPoseLandmarks(list)
    override fun onHandWorldLandmarks(list: List<*>) = delegate.onHandWorldLandmarks(list)
    override fun onHandVisibilityChanged(visible: Boolean) = delegate.onHandVisibilityChanged(visible)
    override fun onGestures(list: List<*>) = delegate.onGestures(list)
    override fun onHandedness(list: List<*>) = delegate.onHandedness(list)
    override fun onFaces(list: List<*>) = delegate.onFaces(list)
    override fun setTransparentBackground(transparent: Boolean) = delegate.setTransparentBackground(transparent)
    override fun onCameraFacingChanged(front: Boolean) = delegate.onCameraFacingChanged(front)
    override fun onTurnBack() = delegate.onTurnBack()
    override fun onCloserClosedHand(value: Float) = delegate.onCloserClosedHand(value)
    override fun onFarAwayClosedHand(value: Float) = delegate.onFarAwayClosedHand(value)
    override fun onGestureReset() = delegate.onGestureReset()
    override fun onHand2Closed(value: Float) = delegate.onHand2Closed(value)
    override fun onHand2Opened(value: Float) = delegate.onHand2Opened(value)
    override fun onHandClosed(value: Float) = delegate.onHandClosed(value)
    override fun onHandCircle() = delegate.onHandCircle()
    override fun onHandCountChanged(count: Int) = delegate.onHandCountChanged(count)
    override fun onHandOpened(value: Float) = delegate.onHandOpened(value)
    override fun onIndexAndMiddleFingersCross() = delegate.onIndexAndMiddleFingersCross()
    override fun onNoHands() = delegate.onNoHands()
    override fun onOneFinger() = delegate.onOneFinger()
    override fun onPanMoved(x: Float, y: Float) = delegate.onPanMoved(x, y)
    override fun onPickImage() = delegate.onPickImage()
    override fun onRotateLeft(angle: Float) = delegate.onRotateLeft(angle)
    override fun onRotateRight(angle: Float) = delegate.onRotateRight(angle)
    override fun onSwipeLeft(distance: Float) = delegate.onSwipeLeft(distance)
    override fun onSwipeRight(distance: Float) = delegate.onSwipeRight(distance)
    override fun onThreeFingers() = delegate.onThreeFingers()
    override fun onTwoFingers() = delegate.onTwoFingers()
    override fun onUnPickImage() = delegate.onUnPickImage()
}
