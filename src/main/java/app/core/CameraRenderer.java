/*
 * Renders a camera preview, streamed into an external OES texture, as a textured quad using OpenGL
 * ES 2.0. setupProgram must run first on a thread with a current GL context: it builds the shader
 * program from sources supplied by NativeLib, caches attribute and uniform locations, and creates
 * the texture and the SurfaceTexture that feeds it. draw then combines those cached handles, the
 * quad buffers filled in the constructor and the caller-set preview size into a crop matrix that
 * fits the preview into the requested viewport. Until setupProgram has created a texture, draw
 * does nothing.
 */
package app.core;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.milevel.vippro.NativeLib;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class CameraRenderer {
    public int aPositionLocation;
    public int aTexCoordLocation;
    /**
     * Texture-coordinate transform uploaded as uCropMatrix; draw resets and rebuilds it on every
     * call.
     */
    public final float[] cropMatrix;
    /**
     * Only allocated here; whatever the caller writes into it is uploaded as uMatrix on each draw.
     */
    public final float[] mvpMatrix;
    /**
     * Camera frame size set by the caller; if either side is not positive, draw assumes a ratio of
     * 0.5625.
     */
    public int previewHeight;
    public int previewWidth;
    public int programId;
    public SurfaceTexture surfaceTexture;
    /**
     * Stays zero until setupProgram generates a texture, and draw treats zero as not ready.
     */
    public int textureId;
    public final FloatBuffer texCoordBuffer;
    public int uCropMatrixLocation;
    public int uMatrixLocation;
    public int uRadiusLocation;
    public int uSizeLocation;
    public int uTextureLocation;
    public final FloatBuffer vertexBuffer;

    public CameraRenderer() {
        this.mvpMatrix = new float[16];
        this.cropMatrix = new float[16];
        // Corners run bottom-left, bottom-right, top-left, top-right, so a four-vertex triangle
        // strip covers clip space from -1 to 1.
        float[] vertices = {-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f};
        // Sixteen floats give each of the four vertices a four-component coordinate, matching size
        // 4 and the 16-byte stride used in draw.
        float[] texCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f};
        // Direct buffers in native byte order are needed because GL reads client-side vertex data
        // outside the Java heap; each float takes 4 bytes.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        FloatBuffer vertexFloats = vertexBytes.asFloatBuffer();
        this.vertexBuffer = vertexFloats;
        if (vertexFloats != null) {
            vertexFloats.put(vertices);
        }
        // Rewinding to position 0 after put matters, since GL reads from the buffer's current
        // position and put left it at the end.
        FloatBuffer floatBuffer = this.vertexBuffer;
        if (floatBuffer != null) {
            ((Buffer) floatBuffer).position(0);
        }
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        FloatBuffer texCoordFloats = texCoordBytes.asFloatBuffer();
        this.texCoordBuffer = texCoordFloats;
        if (texCoordFloats != null) {
            texCoordFloats.put(texCoords);
        }
        FloatBuffer texCoordFloatBuffer = this.texCoordBuffer;
        if (texCoordFloatBuffer != null) {
            ((Buffer) texCoordFloatBuffer).position(0);
        }
        Matrix.setIdentityM(this.cropMatrix, 0);
    }

    public final void draw(int x, int y, int width, int height, float radius) {
        float previewRatio;
        boolean canvasVertical;
        boolean previewWider;
        float scaleX;
        float scaleY;
        if (this.textureId == 0) {
            return;
        }
        GLES20.glUseProgram(this.programId);
        // The scissor matches the viewport, so drawing and blending touch only this rectangle of
        // the surface.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glViewport(x, y, width, height);
        GLES20.glScissor(x, y, width, height);
        float[] crop = this.cropMatrix;
        Matrix.setIdentityM(crop, 0);
        // A square canvas counts as horizontal because the test requires strictly taller than
        // wide.
        if (height > width) {
            canvasVertical = true;
        } else {
            canvasVertical = false;
        }
        int i = this.previewWidth;
        if (i > this.previewHeight && i > 0) {
            previewWider = true;
        } else {
            previewWider = false;
        }
        // Example: a 1920x1080 preview in a 1080x1920 canvas is the vertical-canvas, wider-preview
        // case and gives 1080/1920 = 0.5625; every other combination uses width over height.
        if (i > 0 && this.previewHeight > 0) {
            if (canvasVertical && previewWider) {
                previewRatio = (float) this.previewHeight / this.previewWidth;
            } else {
                previewRatio = (float) this.previewWidth / this.previewHeight;
            }
        } else {
            previewRatio = 0.5625f;
        }
        // Scale the texture so the preview keeps its aspect ratio inside the viewport.
        float viewRatio = (float) width / height;
        // Example: a 1000x500 viewport (ratio 2.0) with previewRatio 1.5 gives scaleY = 0.75 and
        // scaleX = 1, which shrinks the sampled y range; a relatively taller viewport shrinks x
        // instead.
        if (viewRatio > previewRatio) {
            scaleY = previewRatio / viewRatio;
            scaleX = 1.0f;
        } else {
            scaleX = viewRatio / previewRatio;
            scaleY = 1.0f;
        }
        // In the inverted-ratio case the two factors trade places, so each one applies to the
        // other texture axis.
        if (canvasVertical && previewWider) {
            float tmp = scaleY;
            scaleY = scaleX;
            scaleX = tmp;
        }
        // Translating, scaling and translating back scales about the texture centre (0.5, 0.5), so
        // the range is trimmed equally on both sides.
        Matrix.translateM(crop, 0, 0.5f, 0.5f, 0.0f);
        Matrix.scaleM(crop, 0, scaleX, scaleY, 1.0f);
        Matrix.translateM(crop, 0, -0.5f, -0.5f, 0.0f);
        // Depth writes are restored at the end, but depth testing stays disabled and blending
        // stays enabled after this method returns.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 36197 is GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(36197, this.textureId);
        GLES20.glUniform1i(this.uTextureLocation, 0);
        GLES20.glUniform2f(this.uSizeLocation, width, height);
        GLES20.glUniform1f(this.uRadiusLocation, radius);
        GLES20.glEnableVertexAttribArray(this.aPositionLocation);
        // A stride of 12 bytes is three floats per position; the texture-coordinate stride below
        // is 16 bytes, four floats.
        GLES20.glVertexAttribPointer(this.aPositionLocation, 3, GLES20.GL_FLOAT, false, 12, (Buffer) this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.aTexCoordLocation);
        GLES20.glVertexAttribPointer(this.aTexCoordLocation, 4, GLES20.GL_FLOAT, false, 16, (Buffer) this.texCoordBuffer);
        GLES20.glUniformMatrix4fv(this.uMatrixLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.uCropMatrixLocation, 1, false, crop, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.aPositionLocation);
        GLES20.glDisableVertexAttribArray(this.aTexCoordLocation);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDepthMask(true);
    }

    public final void setupProgram() {
        NativeLib nativeLib = NativeLib.INSTANCE;
        // Both sources come from NativeLib for the camera-renderer id, and the handles returned by
        // compileShader are attached to a new program.
        int vertexShader = BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, nativeLib.getVertexShaderSource(nativeLib.getCAMERA_RENDERER()));
        int fragmentShader = BufferUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, nativeLib.getFragmentShaderSource(nativeLib.getCAMERA_RENDERER()));
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, vertexShader);
        GLES20.glAttachShader(this.programId, fragmentShader);
        GLES20.glLinkProgram(this.programId);
        // These names must match the shader sources; GL returns -1 for any name it cannot find.
        this.aPositionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.aTexCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTexCoord");
        this.uMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uMatrix");
        this.uCropMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uCropMatrix");
        this.uTextureLocation = GLES20.glGetUniformLocation(this.programId, "uTexture");
        this.uRadiusLocation = GLES20.glGetUniformLocation(this.programId, "uRadius");
        this.uSizeLocation = GLES20.glGetUniformLocation(this.programId, "uSize");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        GLES20.glBindTexture(36197, this.textureId);
        // External OES textures accept only nearest or linear filtering and clamp-to-edge
        // wrapping, so these are the permitted settings.
        GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Frames written into this SurfaceTexture reach textureId only when updateTexImage runs on
        // the GL thread, and nothing in this class calls it.
        SurfaceTexture surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture = surfaceTexture;
    }
}
