/*
 * Draws a textured quad with additive blending, using the shader locations, transformMatrix and
 * textureId it inherits from TextureUploader. draw renders only when textLength is 0. It sets
 * picture-mode uniforms, builds an MVP matrix from a translated and rotated transform, and binds
 * the texture to unit 0. It then reads positions and texture coordinates from the interleaved
 * vertexBuffer, which must be assigned before draw is called.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.FloatBuffer

class TexturedQuadRenderer(ctx: Context) : TextureUploader(ctx) {
    val borderWidth = 12.0f
    lateinit var vertexBuffer: FloatBuffer

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        rotationAngle: Float,
        textLength: Int,
        scale: Float,
    ) {
        if (textLength != 0) {
            return
        }
        GLES20.glEnable(GLES20.GL_BLEND)
        // SRC_ALPHA with ONE is additive: the quad's colour, scaled by its alpha, adds to what is
        // already drawn.
        GLES20.glBlendFunc(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE,
        )
        GLES20.glUniform1i(isPictureLocation, 1)
        GLES20.glUniform1i(isStarLocation, 0)
        GLES20.glUniform1f(pointSizeLocation, 0.0f)
        GLES20.glUniform4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f)
        Matrix.setIdentityM(transformMatrix, 0)
        // Integer 60 / 2 is 30, plus 2 gives an upward shift of 32 units.
        Matrix.translateM(transformMatrix, 0, 0.0f, (60 / 2).toFloat() + 2.0f, 0.0f)
        // The angle is negated and scaled by 100, so 0.5 turns the quad -50 degrees about the z
        // axis.
        Matrix.rotateM(transformMatrix, 0, -rotationAngle * 100.0f, 0.0f, 0.0f, 1.0f)
        var localMatrix = FloatArray(16)
        Matrix.multiplyMM(localMatrix, 0, viewMatrix, 0, transformMatrix, 0)
        // multiplyMM's result must not overlap its inputs, so a copy of localMatrix is passed as
        // the right operand.
        Matrix.multiplyMM(localMatrix, 0, projectionMatrix, 0, localMatrix.copyOf(), 0)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, localMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
        vertexBuffer.position(0)
        GLES20.glEnableVertexAttribArray(positionLocation)
        // A stride of 20 bytes is 5 floats per vertex: 3 for position, then 2 for texture
        // coordinates.
        GLES20.glVertexAttribPointer(
            positionLocation,
            3,
            GLES20.GL_FLOAT,
            false,
            20,
            vertexBuffer,
        )
        // Position 3 skips the xyz floats so the texture-coordinate pointer starts at the first u
        // value.
        vertexBuffer.position(3)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(
            texCoordLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            20,
            vertexBuffer,
        )
        // Mode 5 is GL_TRIANGLE_STRIP, so 4 vertices form the quad as two triangles.
        GLES20.glDrawArrays(5, 0, 4)
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
    }
}
