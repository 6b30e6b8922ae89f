package app.core

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.sqrt

object OctahedronMesh: ComponentSpec {
    /**
     * The equator points use 1/sqrt(2) on x and z, so every vertex lies at distance 1 from the
     * origin.
     */
    private val vertices = floatArrayOf(
        0.0f, 1.0f, 0.0f,  // Top
        0.0f, -1.0f, 0.0f,  // Bottom
        1.0f / sqrt(2.0f), 0.0f, 1.0f / sqrt(2.0f),  // Front right
        -1.0f / sqrt(2.0f), 0.0f, 1.0f / sqrt(2.0f),  // Front left
        -1.0f / sqrt(2.0f), 0.0f, -1.0f / sqrt(2.0f),  // Back left
        1.0f / sqrt(2.0f), 0.0f, -1.0f / sqrt(2.0f)  // Back right
    )

    // Triangle indices for the eight faces
    private val faceIndices = intArrayOf(
        // Top half (4 triangles)
        0, 2, 3,  // Front
        0, 3, 4,  // Left
        0, 4, 5,  // Back
        0, 5, 2,  // Right

        // Bottom half (4 triangles)
        1, 3, 2,  // Front
        1, 4, 3,  // Left
        1, 5, 4,  // Back
        1, 2, 5   // Right
    )

    // Grid texture coordinates - 3x8 grid
    private val faceVertices = FloatArray(72) // 24 vertices * 3 coordinates each
    private val faceTexCoords = FloatArray(48)

    /**
     * Object initializers run in source order, so this block must stay after the arrays and before
     * the buffers. Otherwise the buffers would copy unfilled arrays.
     */
    init {
        // Generate face vertices and texture coordinates
        for (i in 0 until 24) { // 24 vertices for faces
            // Each group of three indices is one triangle. All eight wind clockwise when seen from
            // outside.
            val index = faceIndices[i]
            faceVertices[i * 3] = vertices[index * 3]
            faceVertices[i * 3 + 1] = vertices[index * 3 + 1]
            faceVertices[i * 3 + 2] = vertices[index * 3 + 2]

            // Create grid pattern - 3x8 grid
            val gridX = i % 3
            // i / 3 is the triangle number, so each face gets its own row. For example, i = 5
            // gives (2/3, 1/8).
            val gridY = i / 3
            faceTexCoords[i * 2] = gridX / 3f
            faceTexCoords[i * 2 + 1] = gridY / 8f
        }
    }

    // Create vertex buffer for faces
    private val vertexBuffer: FloatBuffer = run {
        ByteBuffer.allocateDirect(faceVertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply {
                put(faceVertices)
                // put moves the position to the end. Rewinding lets readers start at the first
                // float.
                position(0)
            }
    }

    // Create texture coordinate buffer
    private val texCoordBuffer: FloatBuffer = run {
        ByteBuffer.allocateDirect(faceTexCoords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply {
                put(faceTexCoords)
                position(0)
            }
    }

    override fun getVertexCount(): Int {
        // Must match faceIndices.size (24), since the buffers hold one entry per index.
        return 24 // 8 faces * 3 vertices per face
    }

    override fun getVertexBuffer(): FloatBuffer {
        return vertexBuffer
    }

    override fun getTexCoordBuffer(): FloatBuffer {
        return texCoordBuffer
    }
}
