package app.core

import android.opengl.GLES20

/**
 * Builds a GL program from vertex and fragment shader sources (the sources come from NativeLib).
 * Returns 0 when a shader does not compile or the program does not link; the reason is logged.
 */
object ShaderLoader {
    @JvmStatic
    fun createProgram(vertexSource: String?, fragmentSource: String?): Int {
        val vs = BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vs == 0) return 0
        val fs = BufferUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (fs == 0) {
            GLES20.glDeleteShader(vs)
            return 0
        }
        return BufferUtils.linkProgram(vs, fs)
    }

    @JvmStatic
    fun loadProgram(vertexSource: String?, fragmentSource: String?): Int = createProgram(vertexSource, fragmentSource)

    @JvmStatic
    fun linkProgram(vertexSource: String?, fragmentSource: String?): Int = createProgram(vertexSource, fragmentSource)

    @JvmStatic
    fun compileProgram(vertexSource: String?, fragmentSource: String?): Int = createProgram(vertexSource, fragmentSource)
}
