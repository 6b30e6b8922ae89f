package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.FloatBuffer

/**
 * The love scene's photos, drawn as textured quads in the scene's program. The scene fills the
 * locations, the quad buffers, [textures] and [placements]; with the hand closed (state 0) the
 * photos shrink into the cluster, with it open (1) they sit on the ring round the bouquet, and in
 * state 2 the photo at [currentIndex] comes to the front while the others shrink away.
 */
class PhotoBatch(context: Context, val sources: List<ImageSource>) : TextureUploader(context) {
    lateinit var vertexBuffer: FloatBuffer
    lateinit var texCoordBuffer: FloatBuffer
    val textures = ArrayList<LoadedTexture2>()
    val placements = ArrayList<PhotoPlacement>()

    /** Index in [placements] of the photo shown in front in state 2; -1 for none. */
    var currentIndex = -1

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        mode: Int,
        rotation: Float
    ) {
        if (placements.isEmpty()) return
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
        for (photo in placements) {
            val focused = mode == 2 && photo.index == currentIndex
            val (tx, ty, tz) = when {
                focused -> Triple(0f, 5f, 70f)
                mode == 1 -> Triple(photo.ringX, photo.ringY, 0f)
                else -> Triple(photo.clusterX, photo.clusterY, photo.clusterZ)
            }
            val targetScale = when {
                focused -> 14f
                mode == 1 -> 6f
                else -> 0f
            }
            // Each frame covers a tenth of the remaining way.
            photo.x = MathUtils2.lerp(tx, photo.x, 0.1f, photo.x)
            photo.y = MathUtils2.lerp(ty, photo.y, 0.1f, photo.y)
            photo.z = MathUtils2.lerp(tz, photo.z, 0.1f, photo.z)
            photo.scale = MathUtils2.lerp(targetScale, photo.scale, 0.1f, photo.scale)
            if (photo.scale < 0.01f) continue

            Matrix.setIdentityM(transformMatrix, 0)
            if (!focused) Matrix.multiplyMM(transformMatrix, 0, modelMatrix, 0, transformMatrix.copyOf(), 0)
            Matrix.translateM(transformMatrix, 0, photo.x, photo.y, photo.z)
            // Turned back against the scene's spin, so the photo keeps facing the viewer.
            if (!focused) Matrix.rotateM(transformMatrix, 0, -rotation, 0f, 1f, 0f)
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
