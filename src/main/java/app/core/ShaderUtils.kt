package app.core

/** Shader compile/link helpers (same rules as [BufferUtils]). */
object ShaderUtils {
    @JvmStatic
    fun loadShader(type: Int, source: String?): Int = BufferUtils.compileShader(type, source)

    @JvmStatic
    fun createProgram(vertexSource: String?, fragmentSource: String?): Int = ShaderLoader.createProgram(vertexSource, fragmentSource)

    /** Links two compiled shaders (0 when linking fails). */
    @JvmStatic
    fun createProgram(vertexShader: Int, fragmentShader: Int): Int = BufferUtils.linkProgram(vertexShader, fragmentShader)
}
