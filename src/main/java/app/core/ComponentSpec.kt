package app.core

import java.nio.FloatBuffer

/**
 * A mesh ready for drawing: how many vertices it has, their positions (three floats each) and
 * their texture coordinates (two floats each), both buffers rewound to the first float.
 */
interface ComponentSpec {
    fun getVertexCount(): Int

    fun getVertexBuffer(): FloatBuffer

    fun getTexCoordBuffer(): FloatBuffer
}
