package app.core

/** Compiles [source] as a shader of [type]; 0 when it does not compile (see [BufferUtils.compileShader]). */
fun compileShader(type: Int, source: String?): Int = BufferUtils.compileShader(type, source)

/** Links two compiled shaders; 0 when linking fails (see [BufferUtils.linkProgram]). */
fun linkProgram(vertexShader: Int, fragmentShader: Int): Int = BufferUtils.linkProgram(vertexShader, fragmentShader)
