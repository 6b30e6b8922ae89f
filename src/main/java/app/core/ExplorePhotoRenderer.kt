package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.FloatBuffer

/**
 * The explore tree's photos, drawn as textured quads in the scene's program. The scene fills the
 * locations, the quad buffers and [particles]; in mode 0 (closed hand) the photos shrink into the
 * cone, in mode 1 (open hand) they float on the sphere facing the viewer, and in mode 2 the photo
 * at [focusId] comes to the front while the others shrink away.
 */
class ExplorePhotoRenderer(context: Context, val resourceIds: List<ImageSource>) : TextureUploader(context) {
    lateinit var vertexBuffer: FloatBuffer
    lateinit var texCoordBuffer: FloatBuffer
    val particles = ArrayList<PhotoPoint>()

    /** Index in [particles] of the photo shown in front in mode 2; -1 for none. */
    var focusId = -1

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        mode: Int,
        rotation: Float
    ) {
        if (particles.isEmpty()) return
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glUniform1i(isPictureLocation, 1)
        GLES20.glUniform1i(isStarLocation, 0)
        GLES20.glUniform1f(pointSizeLocation, 0f)
        GLES20.glUniform1f(timeLocation, time)
        GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)

        vertexBuffer.position(0)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        texCoordBuffer.position(0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

        val mvp = FloatArray(16)
        particles.forEachIndexed { index, photo ->
            val focused = mode == 2 && index == focusId
            // Targets per mode; every photo eases 10% of the way there each frame.
            val (tx, ty, tz) = when {
                focused -> Triple(0f, 5f, 90f)
                mode == 0 -> Triple(photo.startX, photo.startY, photo.startZ)
                else -> Triple(photo.targetX, photo.targetY, photo.targetZ)
            }
            val targetScale = when {
                focused -> 18f
                mode == 1 -> 5f
                else -> 0f
            }
            photo.currentX = MathUtils2.lerp(tx, photo.currentX, 0.1f, photo.currentX)
            photo.currentY = MathUtils2.lerp(ty, photo.currentY, 0.1f, photo.currentY)
            photo.currentZ = MathUtils2.lerp(tz, photo.currentZ, 0.1f, photo.currentZ)
            photo.scale = MathUtils2.lerp(targetScale, photo.scale, 0.1f, photo.scale)
            if (photo.scale < 0.01f) return@forEachIndexed

            Matrix.setIdentityM(transformMatrix, 0)
            if (focused) {
                // The focused photo leaves the spinning model and faces the camera directly.
                Matrix.translateM(transformMatrix, 0, photo.currentX, photo.currentY, photo.currentZ)
            } else {
                Matrix.multiplyMM(transformMatrix, 0, modelMatrix, 0, transformMatrix.copyOf(), 0)
                Matrix.translateM(transformMatrix, 0, photo.currentX, photo.currentY, photo.currentZ)
                // Turned back against the scene's spin, so the photo keeps facing the viewer.
                Matrix.rotateM(transformMatrix, 0, -rotation, 0f, 1f, 0f)
            }
            Matrix.scaleM(transformMatrix, 0, photo.scale * photo.aspect, photo.scale, 1f)
            Matrix.multiplyMM(mvp, 0, viewMatrix, 0, transformMatrix, 0)
            Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, mvp.copyOf(), 0)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, photo.textureId)
            GLES20.glUniform1i(textureLocation, 0)
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glUniform1i(isPictureLocation, 0)
    }
}
