/*
 * Bundles the frame size, EGL context, output file and optional audio path for an encoder, and
 * toString writes "none" for a null audio path.
 */
package app.core

import android.opengl.EGLContext

import java.io.File

class EncoderConfig(
    val width: Int,
    val height: Int,
    val mEglContext: EGLContext,
    val mOutputFile: File,
    val audioFile: String?
) {
    override fun toString(): String {
        return "EncoderConfig: $width" + "x" + height + " @15000000" +
                " to '" + mOutputFile + "' ctxt=" + mEglContext +
                " audioFile=" + (audioFile ?: "none")
    }
}
