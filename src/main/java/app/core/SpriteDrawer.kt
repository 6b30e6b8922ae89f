/*
 * Draws a list of textured quads with OpenGL ES 2.0, where the constructor's type decides which
 * single sprite kind every entry of sprites is cast to and drawn as. Each draw call first sets
 * shared GL state and binds vertexBuffer and texCoordBuffer, which must be assigned beforehand. It
 * then walks sprites in order, picks a target position and scale for each entry from the mode
 * argument, and moves the sprite's stored x, y, z and scale toward that target through
 * MathUtils2.approach. It issues one four-vertex triangle strip for each sprite whose scale is at
 * least 0.01. The companion's rotatedDepth overloads give the z of a base point after rotation
 * about Y, which mode 1 turns into a size, and because state lives on the sprite objects the
 * result depends on the sequence of draw calls, not only the current one.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.FloatBuffer
import kotlin.math.min

/**
 * ctx goes only to the TextureUploader constructor, and sources is kept as a public property but
 * is not read here. type is fixed at construction and selects the branch of draw, so every entry
 * added to sprites must match it: 0 Spark, 1 Ember, 2 Smoke, 3 Bubble, 4 Flake, any other value
 * Glow. Otherwise the cast inside the loop throws ClassCastException.
 */
class SpriteDrawer(ctx: Context, val sources: List<ImageSource>, private val type: Int) : TextureUploader(ctx) {
    /**
     * Vertex positions, three floats per vertex, read by draw for a four-vertex triangle strip.
     * Because it is lateinit, draw throws UninitializedPropertyAccessException if it runs before
     * this is assigned.
     */
    lateinit var vertexBuffer: FloatBuffer
    /**
     * Texture coordinates, two floats per vertex, paired index by index with vertexBuffer; the
     * same lateinit rule applies.
     */
    lateinit var texCoordBuffer: FloatBuffer

    /**
     * Entries are drawn in list order, and the list index also offsets the phase of the mode 1
     * vertical bob.
     */
    val sprites = ArrayList<RingSprite>()
    val spareSprites = ArrayList<LoadedTexture4>()

    /**
     * Texture name bound for any sprite whose active flag is false, in place of its own textureId.
     */
    var defaultTexture: Int = 0

    @JvmField var highlightIndex = -1
    /**
     * Divisor turning rotated depth into the mode 1 fade factor: a depth of 4.5 gives fade 1 and a
     * scale target of exactly 1.
     */
    val falloffScale = 4.5f
    /**
     * Scratch model matrix reused for every sprite. Each iteration resets it to identity before
     * building the transform, so nothing carries over from one sprite to the next.
     */
    private val modelTransform = FloatArray(16)
    /**
     * Multiplier in the mode 2 scale formula for the highlighted group. A value of 0 makes that
     * target 0, which hides the sprite once its scale falls under 0.01.
     */
    var intensity = 1f

    companion object {
        /** The same for a sprite of any kind (the renderers pick through the drawer's list). */
        fun rotatedDepth(sprite: RingSprite, degrees: Float): Float {
            // Builds a rotation of degrees about the Y axis, applies it to the base point (baseX,
            // 0, baseZ, 1) and returns the resulting z. For a rotation about Y, z becomes
            // -baseX·sin + baseZ·cos, so baseX 0 and baseZ 3 give 3 at 0 degrees and -3 at 180
            // degrees. Three small arrays are allocated on every call.
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(sprite.baseX, 0f, sprite.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Same computation for a Spark. Because the argument in draw is already typed Spark,
         * Kotlin picks this overload at compile time.
         */
        fun rotatedDepth(spark: Spark, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(spark.baseX, 0f, spark.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Ember counterpart, called from the type 1 branch of draw.
         */
        fun rotatedDepth(ember: Ember, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(ember.baseX, 0f, ember.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Smoke counterpart, called from the type 2 branch of draw.
         */
        fun rotatedDepth(smoke: Smoke, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(smoke.baseX, 0f, smoke.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Bubble counterpart, called from the type 3 branch of draw.
         */
        fun rotatedDepth(bubble: Bubble, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(bubble.baseX, 0f, bubble.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Flake counterpart, called from the type 4 branch of draw.
         */
        fun rotatedDepth(flake: Flake, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(flake.baseX, 0f, flake.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }

        /**
         * Glow counterpart, called from the fallback branch used for any other type.
         */
        fun rotatedDepth(glow: Glow, degrees: Float): Float {
            val m = FloatArray(16)
            Matrix.setRotateM(m, 0, degrees, 0f, 1f, 0f)
            val v = floatArrayOf(glow.baseX, 0f, glow.baseZ, 1f)
            val o = FloatArray(4)
            Matrix.multiplyMV(o, 0, m, 0, v, 0)
            return o[2]
        }
    }

    /**
     * Renders every sprite of this drawer for one frame, and mode sets the targets. Mode 0 shrinks
     * all sprites. Mode 1 places each sprite at its base point inside modelMatrix, with a
     * depth-based size and a bob. Mode 2 pulls the group that matches highlightIndex to a fixed
     * spot outside modelMatrix and shrinks all others. Any other mode keeps the base point with a
     * target scale of 0. rotation feeds both the mode 1 depth and the turn of each quad, and time
     * drives the bob.
     */
    override fun draw(viewMatrix: FloatArray, projectionMatrix: FloatArray, modelMatrix: FloatArray, time: Float, mode: Int, rotation: Float) {
        // The six branches differ only in the sprite kind they cast to and, for the fallback Glow
        // branch, in the mode 2 scale constants.
        when (type) {
            0 -> {
                // Depth testing is turned on for the quads, and standard alpha blending mixes each
                // texel with what is already drawn. Only depth testing is switched off again at
                // the end, so blending stays enabled for later draws.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                // Shared uniforms are set once per call: the flag uniform to 1, point size to 0
                // and color to opaque white. No sprite in the loop changes them.
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                // Client-side buffers are passed directly with stride 0, meaning the floats are
                // tightly packed. These attribute arrays stay enabled until the cleanup after the
                // loop.
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Each entry is cast to Spark on the next line, so a list that mixes kinds throws
                // partway through the frame, after earlier sprites are already drawn.
                sprites.forEachIndexed { index, item ->
                    val spark = item as Spark
                    val group = spark.groupId

                    // Targets start at the base point, with y 0, scale 0 and placement inside
                    // modelMatrix. The mode branch below overrides only what it needs.
                    var targetX = spark.baseX
                    var targetY = 0f
                    var targetZ = spark.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    // Highlighting sets active, but nothing in this method clears it. A sprite
                    // therefore stays active, keeping its own texture and width, after the
                    // highlight moves or the mode changes.
                    if (mode == 2 && group == highlightIndex) {
                        spark.active = true
                    }

                    // Inactive sprites show defaultTexture on a square quad. Active ones use their
                    // own textureId and multiply the x scale by baseSize, so a baseSize of 2 draws
                    // the quad twice as wide as it is tall.
                    val activeTexture = if (spark.active) spark.textureId else defaultTexture
                    val uniformScale = if (spark.active) spark.baseSize else 1f

                    when (mode) {
                        // Mode 0 hides every sprite gradually: its scale is driven toward 0, and
                        // drawing stops once the scale is under 0.01.
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Only positive depths raise the sprite's size above the floor. Depth
                            // 2.25 gives fade 0.5; its fourth power is 0.0625, times 0.4 is 0.025,
                            // plus 0.6 is 0.625. Depth 4.5 gives 1.0, depth 0 or below gives the
                            // floor 0.6, and depth 9 gives 16 × 0.4 + 0.6 = 7.0, since nothing
                            // caps it.
                            val depth = rotatedDepth(spark, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            // Vertical bob with amplitude 0.2. Adding the list index shifts each
                            // sprite's phase by one radian, so neighbouring sprites do not move in
                            // step.
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = spark.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                // The scale target is intensity × 8 divided by twice baseSize,
                                // capped at 4. Intensity 1 with baseSize 2 gives 8 / 4 = 2, and
                                // baseSize 1 gives exactly 4. A positive intensity with baseSize 0
                                // gives infinity in float division, which the cap turns into 4.
                                val size = spark.baseSize * 2f
                                val power = intensity * 10f * 0.8f / size
                                targetScale = min(power, 4.0f)
                                // The highlighted sprite goes to the fixed point (0, 3, 35).
                                // followSeat false makes that point world-relative instead of
                                // passing it through modelMatrix.
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }
                    
                    // Position and scale are stored back on the sprite, so each frame continues
                    // from where the last one ended. The current value is passed as both the
                    // second and the fourth argument, with 0.15f as the third.
                    spark.x = MathUtils2.approach(targetX, spark.x, 0.15f, spark.x)
                    spark.y = MathUtils2.approach(targetY, spark.y, 0.15f, spark.y)
                    spark.z = MathUtils2.approach(targetZ, spark.z, 0.15f, spark.z)
                    spark.scale = MathUtils2.approach(targetScale, spark.scale, 0.15f, spark.scale)
                    
                    // The update above runs before this test, so hidden sprites keep moving toward
                    // their targets and reappear once their scale climbs back to 0.01 or more.
                    // return@forEachIndexed skips only this sprite, not the rest of the list.
                    if (spark.scale < 0.01f) return@forEachIndexed
                    
                    // With followSeat, the transform is modelMatrix, then the sprite's
                    // translation, then a turn of -rotation about Y, the opposite of the angle
                    // used for the mode 1 depth. copyOf is needed because Android's multiplyMM
                    // gives undefined results when the result array overlaps an input.
                    Matrix.setIdentityM(modelTransform, 0)
                    if (followSeat) {
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, spark.x, spark.y, spark.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        // Without followSeat only the translation applies, and both modelMatrix
                        // and rotation are ignored.
                        Matrix.translateM(modelTransform, 0, spark.x, spark.y, spark.z)
                    }
                    // Scaling is applied last, so it acts in the quad's local space before the
                    // translation. z is left at 1 because the quad is flat.
                    Matrix.scaleM(modelTransform, 0, spark.scale * uniformScale, spark.scale, 1f)

                    // Builds projection × view × model. The second multiply again reads from a
                    // copy so that input and output do not overlap. A new array is allocated for
                    // each drawn sprite.
                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    // The sprite's texture is bound to unit 0, and the sampler uniform is pointed
                    // at that unit before the draw.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    // Four vertices drawn as a triangle strip form one quad from the bound
                    // buffers.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                // Cleanup disables the two attribute arrays and depth testing. Blending and the
                // uniforms set above are left as they are.
                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
            // Ember branch: the same state setup, per-sprite targets and quad drawing as the Spark
            // branch, including the mode 2 cap of 4.
            1 -> {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Every entry is cast to Ember, so a list holding another kind throws here.
                sprites.forEachIndexed { index, item ->
                    val ember = item as Ember
                    val group = ember.groupId

                    var targetX = ember.baseX
                    var targetY = 0f
                    var targetZ = ember.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    // As in the Spark branch, active is only ever set to true.
                    if (mode == 2 && group == highlightIndex) {
                        ember.active = true
                    }

                    val activeTexture = if (ember.active) ember.textureId else defaultTexture
                    val uniformScale = if (ember.active) ember.baseSize else 1f

                    when (mode) {
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Depth comes from the Ember overload of rotatedDepth, and the fade
                            // curve maps depth 0 or below to 0.6 and depth 4.5 to 1.0.
                            val depth = rotatedDepth(ember, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = ember.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                val size = ember.baseSize * 2f
                                // Same formula as the Spark branch: intensity 0.5 with baseSize 1
                                // gives 4 / 2 = 2.
                                val power = (intensity * 10f * 0.8f) / size
                                targetScale = min(power, 4.0f)
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }


                    ember.x = MathUtils2.approach(targetX, ember.x, 0.15f, ember.x)
                    ember.y = MathUtils2.approach(targetY, ember.y, 0.15f, ember.y)
                    ember.z = MathUtils2.approach(targetZ, ember.z, 0.15f, ember.z)
                    ember.scale = MathUtils2.approach(targetScale, ember.scale, 0.15f, ember.scale)
                    
                    // A skipped sprite has already had its position and scale advanced above.
                    if (ember.scale < 0.01f) return@forEachIndexed
                    
                    Matrix.setIdentityM(modelTransform, 0)
                    if (followSeat) {
                        // The copy keeps multiplyMM's output from overlapping its right-hand
                        // input.
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, ember.x, ember.y, ember.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        Matrix.translateM(modelTransform, 0, ember.x, ember.y, ember.z)
                    }
                    Matrix.scaleM(modelTransform, 0, ember.scale * uniformScale, ember.scale, 1f)

                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                // Leaves blending enabled, like the other branches.
                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
            // Smoke branch, with the same behavior as the Spark branch apart from the cast.
            2 -> {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Entries must all be Smoke, or the cast inside this loop throws.
                sprites.forEachIndexed { index, item ->
                    val smoke = item as Smoke
                    val group = smoke.groupId

                    var targetX = smoke.baseX
                    var targetY = 0f
                    var targetZ = smoke.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    if (mode == 2 && group == highlightIndex) {
                        smoke.active = true
                    }

                    val activeTexture = if (smoke.active) smoke.textureId else defaultTexture
                    val uniformScale = if (smoke.active) smoke.baseSize else 1f

                    when (mode) {
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Smoke overload for the depth computation.
                            val depth = rotatedDepth(smoke, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = smoke.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                val size = smoke.baseSize * 2f
                                // Intensity 2 with baseSize 1 gives 16 / 2 = 8, which min clamps
                                // to 4.
                                val power = (intensity * 10f * 0.8f) / size
                                targetScale = min(power, 4.0f)
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }


                    smoke.x = MathUtils2.approach(targetX, smoke.x, 0.15f, smoke.x)
                    smoke.y = MathUtils2.approach(targetY, smoke.y, 0.15f, smoke.y)
                    smoke.z = MathUtils2.approach(targetZ, smoke.z, 0.15f, smoke.z)
                    smoke.scale = MathUtils2.approach(targetScale, smoke.scale, 0.15f, smoke.scale)
                    
                    // A sprite below the threshold is skipped for this frame only.
                    if (smoke.scale < 0.01f) return@forEachIndexed
                    
                    Matrix.setIdentityM(modelTransform, 0)
                    if (followSeat) {
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, smoke.x, smoke.y, smoke.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        Matrix.translateM(modelTransform, 0, smoke.x, smoke.y, smoke.z)
                    }
                    Matrix.scaleM(modelTransform, 0, smoke.scale * uniformScale, smoke.scale, 1f)

                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
            // Bubble branch, with the same setup, targets and drawing as the Spark branch.
            3 -> {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Entries must all be Bubble, or the cast inside this loop throws.
                sprites.forEachIndexed { index, item ->
                    val bubble = item as Bubble
                    val group = bubble.groupId

                    var targetX = bubble.baseX
                    var targetY = 0f
                    var targetZ = bubble.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    if (mode == 2 && group == highlightIndex) {
                        bubble.active = true
                    }

                    val activeTexture = if (bubble.active) bubble.textureId else defaultTexture
                    val uniformScale = if (bubble.active) bubble.baseSize else 1f

                    when (mode) {
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Bubble overload for the depth computation, so rotation turns the
                            // base point before the fade curve is applied.
                            val depth = rotatedDepth(bubble, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = bubble.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                val size = bubble.baseSize * 2f
                                // Intensity 1 with baseSize 4 gives 8 / 8 = 1, below the cap.
                                val power = (intensity * 10f * 0.8f) / size
                                targetScale = min(power, 4.0f)
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }


                    bubble.x = MathUtils2.approach(targetX, bubble.x, 0.15f, bubble.x)
                    bubble.y = MathUtils2.approach(targetY, bubble.y, 0.15f, bubble.y)
                    bubble.z = MathUtils2.approach(targetZ, bubble.z, 0.15f, bubble.z)
                    bubble.scale = MathUtils2.approach(targetScale, bubble.scale, 0.15f, bubble.scale)
                    
                    if (bubble.scale < 0.01f) return@forEachIndexed
                    
                    Matrix.setIdentityM(modelTransform, 0)
                    // Placement inside modelMatrix applies in modes 0 and 1, and to
                    // non-highlighted sprites in mode 2.
                    if (followSeat) {
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, bubble.x, bubble.y, bubble.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        Matrix.translateM(modelTransform, 0, bubble.x, bubble.y, bubble.z)
                    }
                    Matrix.scaleM(modelTransform, 0, bubble.scale * uniformScale, bubble.scale, 1f)

                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
            // Flake branch, with the same setup, targets and drawing as the Spark branch.
            4 -> {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Entries must all be Flake, or the cast inside this loop throws.
                sprites.forEachIndexed { index, item ->
                    val flake = item as Flake
                    val group = flake.groupId

                    var targetX = flake.baseX
                    var targetY = 0f
                    var targetZ = flake.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    if (mode == 2 && group == highlightIndex) {
                        flake.active = true
                    }

                    val activeTexture = if (flake.active) flake.textureId else defaultTexture
                    val uniformScale = if (flake.active) flake.baseSize else 1f

                    when (mode) {
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Flake overload for the depth computation.
                            val depth = rotatedDepth(flake, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = flake.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                val size = flake.baseSize * 2f
                                // Intensity 1.5 with baseSize 3 gives 12 / 6 = 2.
                                val power = (intensity * 10f * 0.8f) / size
                                targetScale = min(power, 4.0f)
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }


                    flake.x = MathUtils2.approach(targetX, flake.x, 0.15f, flake.x)
                    flake.y = MathUtils2.approach(targetY, flake.y, 0.15f, flake.y)
                    flake.z = MathUtils2.approach(targetZ, flake.z, 0.15f, flake.z)
                    flake.scale = MathUtils2.approach(targetScale, flake.scale, 0.15f, flake.scale)
                    
                    // A sprite below the threshold is skipped, but its state has already moved
                    // toward the targets.
                    if (flake.scale < 0.01f) return@forEachIndexed
                    
                    Matrix.setIdentityM(modelTransform, 0)
                    if (followSeat) {
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, flake.x, flake.y, flake.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        Matrix.translateM(modelTransform, 0, flake.x, flake.y, flake.z)
                    }
                    Matrix.scaleM(modelTransform, 0, flake.scale * uniformScale, flake.scale, 1f)

                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
            else -> {
                // Any type other than 0 to 4 lands here and treats every entry as a Glow.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                
                GLES20.glUniform1i(isStarLocation, 1)
                GLES20.glUniform1f(pointSizeLocation, 0f)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                
                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                
                GLES20.glEnableVertexAttribArray(texCoordLocation)
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

                // Entries must all be Glow, or the cast inside this loop throws.
                sprites.forEachIndexed { index, item ->
                    val glow = item as Glow
                    val group = glow.groupId

                    var targetX = glow.baseX
                    var targetY = 0f
                    var targetZ = glow.baseZ
                    var targetScale = 0f
                    var followSeat = true

                    if (mode == 2 && group == highlightIndex) {
                        glow.active = true
                    }

                    val activeTexture = if (glow.active) glow.textureId else defaultTexture
                    val uniformScale = if (glow.active) glow.baseSize else 1f

                    when (mode) {
                        0 -> {
                            targetScale = 0f
                        }
                        1 -> {
                            // Glow overload for the depth computation; the mode 1 curve is the
                            // same as in the other branches.
                            val depth = rotatedDepth(glow, rotation)
                            val fade = if (depth > 0f) (depth / falloffScale) else 0f
                            targetScale = fade * fade * fade * fade * 0.4f + 0.6f
                            targetY = 0.2f * kotlin.math.sin(1.5f * time + index)
                            targetX = glow.baseX
                            followSeat = true
                        }
                        2 -> {
                            if (group == highlightIndex) {
                                val size = glow.baseSize * 2f
                                // Glow uses smaller constants: intensity × 5 divided by twice
                                // baseSize, capped at 2.5. Intensity 1 with baseSize 1 gives 5 / 2
                                // = 2.5, exactly the cap, and baseSize 2 gives 1.25.
                                val power = (intensity * 10f * 0.5f) / size
                                targetScale = min(power, 2.5f)
                                targetX = 0f
                                targetY = 3f
                                targetZ = 35f
                                followSeat = false
                            } else {
                                targetScale = 0f
                            }
                        }
                    }


                    glow.x = MathUtils2.approach(targetX, glow.x, 0.15f, glow.x)
                    glow.y = MathUtils2.approach(targetY, glow.y, 0.15f, glow.y)
                    glow.z = MathUtils2.approach(targetZ, glow.z, 0.15f, glow.z)
                    glow.scale = MathUtils2.approach(targetScale, glow.scale, 0.15f, glow.scale)
                    
                    // A sprite below the threshold is skipped for this frame only.
                    if (glow.scale < 0.01f) return@forEachIndexed
                    
                    Matrix.setIdentityM(modelTransform, 0)
                    if (followSeat) {
                        Matrix.multiplyMM(modelTransform, 0, modelMatrix, 0, modelTransform.copyOf(), 0)
                        Matrix.translateM(modelTransform, 0, glow.x, glow.y, glow.z)
                        Matrix.rotateM(modelTransform, 0, -rotation, 0f, 1f, 0f)
                    } else {
                        Matrix.translateM(modelTransform, 0, glow.x, glow.y, glow.z)
                    }
                    // An active Glow is stretched in x by baseSize, as in the other branches.
                    Matrix.scaleM(modelTransform, 0, glow.scale * uniformScale, glow.scale, 1f)

                    val finalMatrix = FloatArray(16)
                    Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, modelTransform, 0)
                    Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix.copyOf(), 0)

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeTexture)
                    GLES20.glUniform1i(textureLocation, 0)

                    GLES20.glUniformMatrix4fv(mvpLocation, 1, false, finalMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }

                // Same cleanup as the other branches: attribute arrays and depth testing are
                // disabled, and blending stays on.
                GLES20.glDisableVertexAttribArray(positionLocation)
                GLES20.glDisableVertexAttribArray(texCoordLocation)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            }
        }
    }
}
