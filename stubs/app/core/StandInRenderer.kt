/*
 * Stand-in: the base of the plain renderers that stand in for template renderers that are nowhere
 * in the source tree (see README.md, "Stand-ins"). It clears each frame and draws nothing else; gestures
 * and landmarks are taken and ignored.
 */
package app.core

import android.opengl.GLES20
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

abstract class StandInRenderer : GlRendererCallbacks {
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }
}
