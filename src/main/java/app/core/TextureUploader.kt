package app.core

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * Base of the point and sprite layers that share one GL program with their scene: the scene hands
 * them the program in [initProgram] (or fills the locations itself) and calls [draw] each frame
 * with its matrices, the time, its gesture mode and its rotation.
 */
abstract class TextureUploader(protected val context: Context) {
    open var mvpLocation = 0
    open var positionLocation = 0
    open var colorLocation = 0
    var textureLocation = 0
    var pointSizeLocation = 0
    var isStarLocation = 0
    var texCoordLocation = 0
    var timeLocation = 0
    var isPictureLocation = 0
    var rotationLocation = 0
    var textureId = 0

    /** Scratch model transform of the layers that place themselves. */
    protected val transformMatrix = FloatArray(16)

    /** Reads what the layer needs from the scene's linked [program]. */
    open fun initProgram(program: Int) {}

    abstract fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        mode: Int,
        rotation: Float
    )

    companion object {
        /** Uploads [bitmap] into a new linear-filtered 2D texture and returns its id. */
        @JvmStatic
        fun upload(bitmap: Bitmap): Int {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            return ids[0]
        }
    }
}
