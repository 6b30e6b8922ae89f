package core

import app.core.BufferUtils

/** Compiles [source] as a shader of [type]; 0 when it does not compile. */
fun compileShader(type: Int, source: String?): Int = BufferUtils.compileShader(type, source)

/** Links two compiled shaders into a program; 0 when linking fails. */
fun createProgram(vertexShader: Int, fragmentShader: Int): Int = BufferUtils.linkProgram(vertexShader, fragmentShader)
