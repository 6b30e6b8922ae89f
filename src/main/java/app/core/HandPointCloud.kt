/*
 * Holds a text-shaped point cloud drawn as GL points. updateFromText rasterises text through the
 * renderer into target positions and random start values. interpolate moves the displayed
 * positions and uploads them to vertexBuffer, and draw renders that buffer. All three share
 * pointCount and the arrays. draw shows only the last upload, so interpolate must run before draw
 * for movement to appear.
 */
package app.core

import android.opengl.GLES20
import android.opengl.Matrix
import com.example.baseproject.presentation.template_record.rederer.no_image.BaseHandRenderer
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import kotlin.random.Random

class HandPointCloud(val renderer: PhotoGalleryRenderer) {
    @JvmField
    var pointCount: Int = 0
    /**
     * Array length in floats, three per point. It only grows, so fewer points reuse the larger
     * arrays.
     */
    @JvmField
    var capacity: Int = 0
    @JvmField
    var positions: FloatArray = FloatArray(0)
    @JvmField
    var velocities: FloatArray = FloatArray(0)
    @JvmField
    var displayPositions: FloatArray = FloatArray(0)
    @JvmField
    var vertexBuffer: FloatBuffer? = null

    /**
     * Does nothing until updateFromText has found points and allocated the buffer.
     */
    fun draw(gridOffsetX: Float, colorR: Float, colorG: Float, colorB: Float) {
        val buffer = vertexBuffer
        if (pointCount != 0) {
            if (buffer != null) {
                // Builds model = rotate about Y by spinAngle, then shift along X by gridOffsetX,
                // and MVP = projection × view × model.
                Matrix.setIdentityM(renderer.modelMatrix, 0)
                Matrix.rotateM(renderer.modelMatrix, 0, renderer.spinAngle, 0.0f, 1.0f, 0.0f)
                Matrix.translateM(renderer.modelMatrix, 0, gridOffsetX, 0.0f, 0.0f)
                Matrix.multiplyMM(
                    renderer.mvpMatrix,
                    0,
                    renderer.viewMatrix,
                    0,
                    renderer.modelMatrix,
                    0
                )
                // The right operand is a copy because Matrix.multiplyMM is undefined when the
                // result array overlaps an input.
                Matrix.multiplyMM(
                    renderer.mvpMatrix,
                    0,
                    renderer.projectionMatrix,
                    0,
                    renderer.mvpMatrix.copyOf(),
                    0
                )
                GLES20.glUniformMatrix4fv(
                    renderer.mvpLocation,
                    1,
                    false,
                    renderer.mvpMatrix,
                    0
                )
                GLES20.glUniform4f(renderer.colorLocation, colorR, colorG, colorB, 1.0f)
                GLES20.glUniform1f(renderer.pointSizeLocation, 3.0f)
                GLES20.glEnableVertexAttribArray(renderer.positionLocation)
                // Reads tightly packed xyz floats from the buffer's current position, which
                // interpolate resets to 0.
                GLES20.glVertexAttribPointer(
                    renderer.positionLocation,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    buffer
                )
                // Draws only pointCount points, so data left past that count from an earlier,
                // larger text is ignored.
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount)
                GLES20.glDisableVertexAttribArray(renderer.positionLocation)
            }
        }
    }

    fun updateFromText(textContent: String, textColor: Float) {
        val content = BaseHandRenderer.TextContent(listOf(textContent), listOf(textColor))
        val points = renderer.rasterizeText(content)
        // pointCount is set even when zero. The old arrays are then kept but never drawn.
        pointCount = points.size
        if (pointCount != 0) {
            // Reallocation happens only when the new text needs more floats, and the direct buffer
            // gets 4 bytes per float. For example, 500 points need 1500 floats, or 6000 bytes.
            if (pointCount * 3 > capacity) {
                capacity = pointCount * 3
                positions = FloatArray(capacity)
                velocities = FloatArray(capacity)
                displayPositions = FloatArray(capacity)
                vertexBuffer =
                    toFloatBuffer(ByteBuffer.allocateDirect(pointCount * 3 * 4))
            }
            for (i in 0..<pointCount) {
                val point = points[i]
                val base = i * 3
                positions[base] = point[0]
                positions[base + 1] = point[1]
                positions[base + 2] = point[2]
                // Each axis gets a value from randomFloat with bounds 0.5 and 60. These values are
                // the second input blended in interpolate.
                velocities[base] = randomFloat(Random, 0.5f, 60.0f)
                velocities[base + 1] = randomFloat(Random, 0.5f, 60.0f)
                velocities[base + 2] = randomFloat(Random, 0.5f, 60.0f)
                // Display positions start at these random values rather than at the text shape.
                displayPositions[base] = velocities[base]
                displayPositions[base + 1] = velocities[base + 1]
                displayPositions[base + 2] = velocities[base + 2]
            }
        }
    }

    fun interpolate(progress: Float) {
        if (pointCount != 0) {
            val buffer = vertexBuffer
            if (buffer != null) {
                val count = pointCount * 3
                for (i in 0..<count) {
                    // Blends the text position and the random value with progress as the factor.
                    // The displayed value then moves toward that target using factor 0.1, which
                    // smooths the motion across calls.
                    val target = MathUtils2.mix(positions[i], velocities[i], progress, velocities[i])
                    displayPositions[i] = MathUtils2.mix(target, displayPositions[i], 0.1f, displayPositions[i])
                }
                // The buffer is rewound before and after the write, so draw reads from the first
                // float.
                buffer.position(0)
                buffer.put(displayPositions, 0, pointCount * 3).position(0)
            }
        }
    }
}
