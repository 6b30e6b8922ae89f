/*
 * A GL renderer that wraps another renderer, forwards gesture and landmark callbacks to it, and
 * composites the camera texture with its output. Each onDrawFrame latches the newest camera frame
 * and draws to the screen at viewWidth by viewHeight. When the encoder reports recording and has a
 * window surface, the same frame is drawn again into that surface, stamped with a time relative to
 * the encoder's start and swapped, and the previous EGL surfaces are then restored.
 * onSurfaceCreated sets up the camera program and hands the SurfaceTexture to the listener, and
 * onSurfaceChanged supplies the view size that crop scaling depends on.
 */
package app.core

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.Log
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

private const val TAG = "RecorderWrapper"

class RecordingRenderer(val wrappedRenderer: RendererWrapper,private val encoder: TextureMovieEncoder) : GlRendererCallbacks {
    override fun onHandCountChanged(count: Int) {
        wrappedRenderer.onHandCountChanged(count)
    }

    override fun onPanMoved(x: Float, y: Float) {
        wrappedRenderer.onPanMoved(x,y)
    }

    override fun onHandedness(handednesses: List<*>) {
        wrappedRenderer.onHandedness(handednesses)
    }

    override fun onGestureReset() {
        wrappedRenderer.onGestureReset()
    }

    override fun onFaces(faces: List<*>) {
        wrappedRenderer.onFaces(faces)
    }

    override fun onPoseLandmarks(poses: List<*>) {
        wrappedRenderer.onPoseLandmarks(poses)
    }

    override fun onNoHands() {
        wrappedRenderer.onNoHands()
    }

    fun setPaused(paused: Boolean) {
        wrappedRenderer.setPaused(paused)
    }

    /**
     * Unlike onHandLandmarks, this only forwards and does not update handState.
     */
    fun onLandmarks(landmarks: List<*>) {
        wrappedRenderer.onHandLandmarks(landmarks)
    }

    override fun onHandLandmarks(landmarks: List<*>) {
        // The latest landmarks are kept in handState, which onSurfaceCreated resets.
        handState.hands = landmarks
        wrappedRenderer.onHandLandmarks(landmarks)
    }

    // Camera SurfaceTexture handler
    private val surfaceTextureHolder = CameraRenderer()

    // Hand state
    private val handState = HandStateHolder()

    // Dimensions
    var viewWidth = 0
        /**
         * Written only by onSurfaceChanged with positive sizes, so it stays 0 until the first
         * valid surface change.
         */
        private set
    var viewHeight = 0
        private set

    /**
     * When true, drawFrame draws the camera full-size underneath the wrapped renderer instead of
     * as an inset in cropRect; this is separate from encoder.recording.
     */
    var recordingActive = false
    /**
     * View-pixel rectangle with a top-left origin; drawFrame flips it to GL's bottom-left origin
     * and, for recording, scales it to the encoder surface.
     */
    var cropRect = Rect()
    var rotation = 0f
    var useCropRect = true
    var surfaceChanged = false

    /**
     * Captured in onSurfaceCreated from the context current on the GL thread.
     */
    var eglContext: EGLContext? = null
    /**
     * Called from onSurfaceCreated with the camera SurfaceTexture, if one exists by then.
     */
    var surfaceTextureListener: SwitchFunction? = null

    /** The camera texture's SurfaceTexture, once the GL surface has created it. */
    val cameraTexture: SurfaceTexture?
        get() = surfaceTextureHolder.surfaceTexture

    // Size of the camera frames (CameraX's surface request) the camera texture receives.
    var surfaceWidth: Int
        get() = surfaceTextureHolder.previewWidth
        set(value) {
            // The preview size lives on the camera renderer, so these properties only pass values
            // through.
            surfaceTextureHolder.previewWidth = value
        }
    var surfaceHeight: Int
        get() = surfaceTextureHolder.previewHeight
        set(value) {
            surfaceTextureHolder.previewHeight = value
        }

    /**
     * width and height are the target surface size; isRecording selects whether cropRect is
     * rescaled from the view size to that target.
     */
    private fun drawFrame(gl: GL10?, width: Int, height: Int, isRecording: Boolean) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (recordingActive) {
            // Camera frame at full size, wrapped renderer on top
            surfaceTextureHolder.draw(0, 0, width, height, 0f)
            // Blending is enabled after the opaque camera draw, so the wrapped renderer's alpha
            // composites over the camera image.
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            wrappedRenderer.onDrawFrame(gl)

        } else {
            // 1. Draw the wrapped renderer
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glViewport(0, 0, width, height)
            wrappedRenderer.onDrawFrame(gl)

            // 2. Then draw the camera frame into cropRect, scaled to the target size when recording
            if (useCropRect) {
                val targetRect = if (isRecording) {
                    // For example, a 1080x1920 view and a 720x1280 recording give a scale of about
                    // 0.667, so cropRect (108,192,540,960) becomes (72,128,360,640).
                    val scaleX = width.toFloat() / viewWidth
                    val scaleY = height.toFloat() / viewHeight

                    Rect(
                        (cropRect.left * scaleX).toInt(),
                        (cropRect.top * scaleY).toInt(),
                        (cropRect.right * scaleX).toInt(),
                        (cropRect.bottom * scaleY).toInt()
                    )
                } else {
                    cropRect
                }

                // Empty or inverted rectangles skip the camera draw entirely.
                if (targetRect.width() > 0 && targetRect.height() > 0) {
                    val flippedLeft = targetRect.left
                    // GL's y axis starts at the bottom, so the inset's lower edge is height -
                    // bottom; with height 1920 and bottom 960 that is 960.
                    val flippedTop = height - targetRect.bottom
                    surfaceTextureHolder.draw(
                        flippedLeft,
                        flippedTop,
                        targetRect.width(),
                        targetRect.height(),
                        rotation
                    )
                }
            }

        }
    }

    override fun onDrawFrame(gl: GL10?) {
        try {
            // Latches the newest camera frame; exceptions are ignored so the frame is still drawn
            // with whatever the texture last held.
            surfaceTextureHolder.surfaceTexture?.updateTexImage()
            // The transform goes into mvpMatrix, which the following camera draws use.
            surfaceTextureHolder.surfaceTexture?.getTransformMatrix(surfaceTextureHolder.mvpMatrix)

        } catch (e: Exception) {

        }
        // Without useCropRect only the wrapped renderer reaches the screen, and no camera image is
        // drawn.
        if (useCropRect){
            drawFrame(gl, viewWidth, viewHeight, false)

        } else {
            GLES20.glViewport(0, 0, viewWidth, viewHeight)
            wrappedRenderer.onDrawFrame(gl)
        }

        var myEglSurface: WindowSurface?
        var myIsRecording: Boolean
        // Each value is read under encoder.lock and the local copy is used for the rest of the
        // frame, but the two reads are separate lock sections rather than one.
        synchronized(encoder.lock) {
            myEglSurface = encoder.windowSurface
        }
        synchronized(encoder.lock) {
            myIsRecording = encoder.recording
        }

        if (myIsRecording && myEglSurface != null) {
            try {
                // The screen's display, surfaces and context are saved here so they can be made
                // current again after drawing into the encoder surface.
                val display = EGL14.eglGetCurrentDisplay()
                val oldDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
                val oldRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
                val oldContext = EGL14.eglGetCurrentContext()
                // Returning here skips recording before any surface switch, so the screen state
                // stays untouched.
                if (gl == null) {
                    return
                }
                if (!myEglSurface!!.makeCurrent2()) {
                    Log.d(TAG, "Failed to make window surface current, skipping recording frame")
                } else {
                    // One-element arrays act as output parameters for eglQuerySurface.
                    val recordingWidth = IntArray(1)
                    val recordingHeight = IntArray(1)

                    EGL14.eglQuerySurface(
                        display,
                        myEglSurface!!.eglSurface as EGLSurface,
                        EGL14.EGL_WIDTH,
                        recordingWidth,
                        0
                    )
                    EGL14.eglQuerySurface(
                        display,
                        myEglSurface!!.eglSurface as EGLSurface,
                        EGL14.EGL_HEIGHT,
                        recordingHeight,
                        0
                    )

                    // The viewport is set only for a positive queried size; drawFrame still runs
                    // with the queried values.
                    if (recordingWidth[0] > 0 && recordingHeight[0] > 0) {
                        GLES20.glViewport(0, 0, recordingWidth[0], recordingHeight[0])
                    }
                    // Passing true makes drawFrame scale cropRect from view pixels to the
                    // recording size.
                    drawFrame(gl, recordingWidth[0], recordingHeight[0], true)

                    val startTime = encoder.startTimeNanos
                    val currentTime = System.nanoTime()
                    // Time since the encoder started; for example, a start of 1_000_000_000 ns and
                    // a current time of 1_033_000_000 ns give 33_000_000 ns. It is 0 until the
                    // start time is positive.
                    val presentationTimeNs = if (startTime > 0) {
                        currentTime - startTime
                    } else {
                        0L
                    }

                    // The presentation time applies to the next swap, so it must be set before
                    // eglSwapBuffers submits the frame.
                    EGLExt.eglPresentationTimeANDROID(
                        (myEglSurface!!.eglCore as MediaSource2).handle as EGLDisplay?,
                        myEglSurface!!.eglSurface as EGLSurface,
                        presentationTimeNs
                    )
                    EGL14.eglSwapBuffers(
                        (myEglSurface!!.eglCore as MediaSource2).handle as EGLDisplay?,
                        myEglSurface!!.eglSurface as EGLSurface
                    )
                    // The encoder is notified only after the frame has been submitted by the swap.
                    encoder.sendFrameAvailable()

                    // Restores the saved screen surfaces and context so later on-screen frames
                    // draw to the display again.
                    EGL14.eglMakeCurrent(display, oldDraw, oldRead, oldContext)
                }

                // Runs on both the recorded and the skipped path, returning the viewport to the
                // on-screen size.
                GLES20.glViewport(0, 0, viewWidth, viewHeight) // Restore viewport

            } catch (e: Exception) {
                // A failure is logged and drops only this frame's recording; the next frame tries
                // again.
                Log.e(TAG, "Error in recording loop", e)
            }
        }
    }

    override fun onCloserClosedHand(value: Float) {
        wrappedRenderer.onCloserClosedHand(value)
    }

    override fun onFarAwayClosedHand(value: Float) {
        wrappedRenderer.onFarAwayClosedHand(value)
    }

    override fun onHand2Closed(value: Float) {
        wrappedRenderer.onHand2Closed(value)
    }

    override fun onHand2Opened(value: Float) {
        wrappedRenderer.onHand2Opened(value)
    }

    override fun onHandCircle() {
        wrappedRenderer.onHandCircle()
    }

    override fun onHandClosed(value: Float) {
        wrappedRenderer.onHandClosed(value)
    }

    override fun onHandOpened(value: Float) {
        wrappedRenderer.onHandOpened(value)
    }

    override fun onIndexAndMiddleFingersCross() {
        wrappedRenderer.onIndexAndMiddleFingersCross()
    }

    override fun onOneFinger() {
        wrappedRenderer.onOneFinger()
    }

    override fun onPickImage() {
        wrappedRenderer.onPickImage()
    }

    override fun onRotateLeft(value: Float) {
        wrappedRenderer.onRotateLeft(value)
    }

    override fun onRotateRight(value: Float) {
        wrappedRenderer.onRotateRight(value)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Zero or negative sizes are ignored, so the previous dimensions and wrapped-renderer size
        // stay in effect.
        if (width > 0 && height > 0) {
            viewWidth = width
            viewHeight = height
            surfaceChanged  = true
            wrappedRenderer.onSurfaceChanged(gl, width, height)
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        try {
            wrappedRenderer.onSurfaceCreated(gl, config)
            // The camera program is built after the wrapped renderer, inside the same freshly
            // created GL context.
            surfaceTextureHolder.setupProgram()
            handState.reset()
            // The listener is called only if setupProgram left a SurfaceTexture in place.
            surfaceTextureHolder.surfaceTexture?.let {
                surfaceTextureListener?.invoke(it)
            }
            eglContext = EGL14.eglGetCurrentContext()
        } catch (e: Exception) {
            // If any step throws, the remaining steps, including capturing eglContext, are skipped
            // for this surface.
            Log.e(TAG, "Error in onSurfaceCreated", e)
        }
    }

    override fun onSwipeLeft(value: Float) {
        wrappedRenderer.onSwipeLeft(value)
    }

    override fun onSwipeRight(value: Float) {
        wrappedRenderer.onSwipeRight(value)
    }

    override fun onThreeFingers() {
        wrappedRenderer.onThreeFingers()
    }

    override fun onTwoFingers() {
        wrappedRenderer.onTwoFingers()
    }

    override fun onUnPickImage() {
        wrappedRenderer.onUnPickImage()
    }
}
