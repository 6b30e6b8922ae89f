// Stand-in for the gesture tutorial's GL effect renderer, which is nowhere in the tree under any
// name: it clears its frame to transparent and draws nothing else; the gesture calls are ignored.
package com.example.baseproject.presentation.screen.tutorial

import android.opengl.GLES20
import app.core.GlRendererCallbacks
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GuideEffectRenderer : GlRendererCallbacks {
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {}

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    override fun onCloserClosedHand(value: Float) {}
    override fun onFarAwayClosedHand(value: Float) {}
    override fun onHand2Closed(value: Float) {}
    override fun onHand2Opened(value: Float) {}
    override fun onHandClosed(value: Float) {}
    override fun onHandCircle() {}
    override fun onHandOpened(value: Float) {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onOneFinger() {}
    override fun onPickImage() {}
    override fun onRotateLeft(angle: Float) {}
    override fun onRotateRight(angle: Float) {}
    override fun onSwipeLeft(distance: Float) {}
    override fun onSwipeRight(distance: Float) {}
    override fun onThreeFingers() {}
    override fun onTwoFingers() {}
    override fun onUnPickImage() {}
}
