package app.core

import android.opengl.GLES20

/**
 * A task without a target, chosen by [kind]. Kind 2 runs on the record screen's GL thread as the
 * screen goes away and finishes the GL work still queued, before the surface is released.
 */
class GlRunnable(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> GLES20.glFinish()
        }
    }
}
