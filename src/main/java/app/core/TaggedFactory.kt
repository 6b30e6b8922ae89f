package app.core

import androidx.fragment.app.FragmentActivity
import java.util.LinkedHashSet
import java.util.TreeMap
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * The kind value picks the branch taken in apply, toString and newCollection; the particle drawing
 * methods never read it, so every instance draws the same way.
 */
class TaggedFactory(val kind: Int) {

    fun accept(value: Any?) {}
    fun onEvent(event: String) {}
    fun stop() {}
    fun start(activity: FragmentActivity) {}
    /**
     * Kind 20 casts the argument to an array and throws IllegalArgumentException for any size
     * other than seven; every other kind returns the argument unchanged.
     */
    fun apply(value: Any?): Any? {
        return when (kind) {
            20 -> {
                val values = value as Array<*>
                if (values.size != 7) {
                    throw IllegalArgumentException("Array of size 7 expected but got " + values.size)
                }
                throw NullPointerException()
            }

            else -> value
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 21 overrides the name; every other kind falls back to the default Object
            // text.
            21 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    fun newCollection(): Any {
        return when (kind) {
            // Kind 11 gives an insertion-ordered set; every other kind gives a TreeMap, whose
            // natural ordering needs mutually comparable keys.
            11 -> LinkedHashSet<Any?>()
            else -> TreeMap<Any?, Any?>()
        }
    }

    // --- 波浪粒子模拟 ---
    private val RING_Y_Blz = -4.45f       // 粒子环所在高度

    /**
     * Draws one core particle, then up to five rings pushed out along the normal (-sin, cos) of
     * rotation_Egb. raisedOpacity controls how many rings show, and arcOpacity scales their size.
     */
    fun drawArcParticles(t_Blz: Float, rotation_Blz: Float, rotation_Blz3:Float, rotation_Egb : Float, arcRadius_Egb: Float,
                         arcOpacity: Float, raisedOpacity:Float, paintFn: DrawCallback) {
        val arrayAngle = Math.toRadians(rotation_Egb.toDouble())
        val midColor_Blz = ColorPalette.arcStartColor
        val arcColor_Blz = ColorPalette.arcEndColor
        val scalebl = arcOpacity
        // This value goes in as the core's second coordinate, the same height as RING_Y_Blz.
        val startX = -4.45f
        // 中央核心
        paintFn(rotation_Blz, startX , rotation_Blz3, 0.12f * scalebl, arcRadius_Egb * raisedOpacity, rotation_Egb, 0f, 0f, midColor_Blz, arcColor_Blz, 4, -0.5f)

        // 几层泼洒圆圈
        val circleConfigs = listOf(
            WaveSpec(0.30f, 0.5f, -30f, -1),
            WaveSpec(0.40f, 0.45f, 25f, 1),
            WaveSpec(0.60f, 0.55f, -25f, -1),
            WaveSpec(0.70f, 0.5f, 20f, 1),
            WaveSpec(0.90f, 0.4f, 0f, 0)
        )

        circleConfigs.forEachIndexed { i_Blz, config ->
            val appearProgress = config.threshold
            // A ring stays hidden until raisedOpacity passes its threshold, then fades in over the
            // next 0.2. With threshold 0.30, raisedOpacity 0.4 and arcOpacity 1, fade is 0.5 and
            // alpha is 0.3*1.5*0.5 = 0.225, which is drawn at 0.18 by 0.27.
            if (raisedOpacity < appearProgress) return@forEachIndexed
            val transitionWindow = (raisedOpacity - appearProgress) / 0.2f
            val fadeProgress = RangeUtils.clamp(transitionWindow, 0f, 1f)

            val zoomScale = (fadeProgress)
            val alpha = (config.sizeFactor * arcOpacity * 1.5f) * zoomScale
            if (alpha <= 0.01f) return@forEachIndexed
            val arcNormalLength =Math.sin(arrayAngle) * -1f
            val arcNormalWidth =Math.cos(arrayAngle) * 1f
            val xpo = rotation_Blz + (arcNormalLength * arcRadius_Egb * config.threshold).toFloat()
            // Only x follows the caller's position. The ring height is measured from the fixed
            // RING_Y_Blz, and the offset distance arcRadius*threshold grows with the ring index.
            val ypo = RING_Y_Blz+ (arcNormalWidth * arcRadius_Egb * config.threshold).toFloat()
            val zpo = rotation_Blz3

            // Side 0 drops angleOffset, which is 0 for that ring anyway. Every ring wobbles ±5
            // degrees, and the ring index shifts its phase.
            val rotation = if (config.side == 0) {
                rotation_Egb + Math.sin((t_Blz * 3f + i_Blz).toDouble()).toFloat() * 5f
            } else {
                rotation_Egb + config.angleOffset + Math.sin((t_Blz * 3f + i_Blz).toDouble()).toFloat() * 5f
            }
            // side*0.01 separates the z depth of opposite-side rings so that overlapping quads
            // keep a stable order.
            paintFn(xpo, ypo, zpo + config.side * 0.01f,
                0.8f * alpha, alpha * 1.2f,
                rotation, 0f, 0f,
                midColor_Blz, arcColor_Blz, 5, -0.4f)
        }
    }
    /**
     * Draws a core, four mirrored pairs and twelve eye particles. All of them sit along one
     * direction that wobbles up to ±2.5 degrees over time.
     */
    fun drawRingParticles(t_Blz: Float, rotation_Blz: Float, rotation_Blz2: Float, rotation_Blz3:Float, rotation_Egb : Float,
                          arcOpacity: Float, raisedOpacity:Float, paintFn: DrawCallback) {
        val arrayAngle =Math.sin((t_Blz * 1.5f + raisedOpacity).toDouble()).toFloat()*2.5f

        val space = arcOpacity*2.4f
        val angle =Math.toRadians((rotation_Egb + arrayAngle).toDouble())
        val darkColor_Blz = floatArrayOf(0.3f, 0.0f, 0.3f, 1f)
        val midColor_Blz = floatArrayOf(0.6f, 0.2f, 0.8f, 1f)

        //眼睛颜色
        val arcColor_Blz = floatArrayOf(0.8f, 0.4f, 1f, 1f)
        paintFn(rotation_Blz, rotation_Blz2, rotation_Blz3, 0.04f * arcOpacity, space, rotation_Egb+ arrayAngle, 0f, 0f, ColorPalette.ringCoreColor, darkColor_Blz, 0, -0.5f)
        // Pair i sits at space*(0.2+0.15i), so from 0.2 to 0.65 of space. Its size shrinks from
        // 1.0 to 0.7 of arcOpacity*0.3, and the two particles of a pair lean at ±45 degrees.
        for (i_Blz in 0..3) {
            val np = i_Blz.toFloat()
            val normalLength =Math.sin(angle) * -1f
            val normalWidth =Math.cos(angle) * 1f
            val xpo = rotation_Blz + (normalLength * space * (0.2f + np * 0.15f)).toFloat()
            val ypo = rotation_Blz2 + (normalWidth * space * (0.2f + np * 0.15f)).toFloat()
            val size = arcOpacity * 0.3f * (1f - np * 0.1f)
            val leftRotation =  rotation_Egb + arrayAngle - 45f
            paintFn(xpo, ypo, rotation_Blz3, size * 0.3f, size,leftRotation, 0f, 0f,  darkColor_Blz, midColor_Blz, 5, -0.4f)
            paintFn(xpo, ypo, rotation_Blz3, size * 0.3f, size, rotation_Egb + arrayAngle + 45f, 0f, 0f,  darkColor_Blz, midColor_Blz, 5, -0.4f)
        }

        val eyeOffsetRatio = 0.7f
        val eyeSizeBase = 0.18f
        // The distance runs from 0.7 to 0.975 of space, and the scale drops from 1.2 to about 0.28
        // of arcOpacity*0.18. The i*90 term cycles through four orientations. Each eye is a
        // ±70-degree pair split by ±0.01 in z.
        repeat(12) { i_Blz ->
            val phi = (i_Blz / 12f)
            val arrayLength =Math.sin(angle) * -1f
            val arrayWidth =Math.cos(angle) * 1f
            val xpo = rotation_Blz + (arrayLength * space * (eyeOffsetRatio + 0.3f * phi)).toFloat()
            val ypo = rotation_Blz2 + (arrayWidth * space * (eyeOffsetRatio + 0.3f * phi)).toFloat()
            val scale = (1.2f - phi) * (arcOpacity * eyeSizeBase)
            val rotation = i_Blz * 90f
            paintFn(xpo, ypo, rotation_Blz3+0.01f, scale, scale, rotation_Egb + arrayAngle + 70f + rotation, 0f, 0f, arcColor_Blz, arcColor_Blz.shade(), 1, -0.5f)
            paintFn(xpo, ypo, rotation_Blz3-0.01f, scale, scale, rotation_Egb + arrayAngle - 70f + rotation, 0f, 0f, arcColor_Blz, arcColor_Blz.shade(), 1, -0.5f)
        }
    }


    /**
     * Draws two arc layers whose fade-in starts later the farther rotation_Blz is from zero.
     */
    fun drawWaveLayers(t_Blz: Float, rotation_Blz: Float, rotation_Blz2: Float,  paintFn: DrawCallback) {
        val arrayAngle =Math.sin((t_Blz * 2f + rotation_Blz).toDouble()).toFloat()*1.5f
        val maxHeightRing = 1f + abs(rotation_Blz) * 0.4f
        // Example: with rotation_Blz 0 the start is 1. At t = 1.75 the clamp gives 0.5, so
        // raisedOpacity is 0.5 and arcOpacity is 0.75. At t ≤ 1 arcOpacity is 0 and nothing draws.
        // From t = 2.5 on it stays at 1.
        val raisedOpacity = 1f - RangeUtils.clamp((t_Blz - maxHeightRing) / 1.5f, 0f, 1f)
        val arcOpacity = 1f - raisedOpacity * raisedOpacity
        if (arcOpacity <= 0.01f) return
        // arcOpacity goes into the raisedOpacity slot, so rings appear one by one as the fade
        // rises. The literal 1.0 or 0.7 sets their size.
        drawArcParticles(t_Blz, rotation_Blz, rotation_Blz2, -15f +arrayAngle, 2.2f,
            1.0f, arcOpacity, paintFn)
        // The second layer is shifted by 0.1, mirrored to +15 degrees, given 0.8 of the wobble,
        // and drawn smaller and fainter.
        drawArcParticles(t_Blz, rotation_Blz + 0.1f, rotation_Blz2 + 0.1f, +15f + 0.8f*arrayAngle, 1.8700001f,
            0.7f, arcOpacity, paintFn)
    }

    //单例模式，保证以下变量每个都只有一个对象被创建且保证线程安全
    companion object {
        /**
         * These are eager companion values, all built together the first time the companion is
         * touched.
         */
        val firstInstance = TaggedFactory(1)
        val secondInstance = TaggedFactory(2)
        val thirdInstance = TaggedFactory(3)
        val fourthInstance = TaggedFactory(4)
        val sixthInstance = TaggedFactory(6)
        val seventhInstance = TaggedFactory(7)

        /**
         * parImgContentList is the particle count. Each particle gets the same cylinder point
         * twice, followed by a target. About 70% of targets come from the box branch and the rest
         * from the sphere.
         */
        fun createParticles(parImgContentList:Int, random:Random.Default): ArrayList<Particle> {
            val particles = ArrayList<Particle>(parImgContentList)
            repeat(parImgContentList) {
                val (startX, startY, startZ) = randomCylinderPoint(random)
                val (posX, posY, posZ) = randomPosition(random, random.nextFloat() < 0.7f)

                particles.add(
                    Particle(
                        startX, startY, startZ, startX, startY, startZ,
                        posX, posY, posZ
                    )
                )
            }
            return particles
        }


        // ========== 初始化旋转粒子 ==========
        fun createSpinParticles(parImgContentList: Int, random: Random.Default): ArrayList<Particle> {
            val particles = ArrayList<Particle>(parImgContentList)

            repeat(parImgContentList) {
                val (startX, startY, startZ) = randomCylinderPoint(random)
                val (posX, posY, posZ) = randomPosition(random, false)
                // Unlike createParticles, every target here comes from the sphere, and each
                // particle also gets a random angle in [0, 360).
                val scale_Abl = random.nextFloatNear(2f, 1.5f)
                particles.add(
                    Particle(
                        startX, startY, startZ, startX, startY, startZ,
                        posX, posY, posZ, random.nextFloat() * 360f, scale_Abl
                    )
                )
            }
            return particles
        }

        // ========== 水柱范围 ==========
        private val STREAM_HEIGHT = 60f
        private val STREAM_RADIUS = 24f


        // ========== 圆柱形随机分布 ==========
        fun randomCylinderPoint(random: Random.Default): Triple<Float, Float, Float> {
            val y_Lch = random.nextFloat() * STREAM_HEIGHT
            val progress_Lch = 1f - (y_Lch / STREAM_HEIGHT)
            // The allowed radius shrinks linearly to zero at the top, so the points fill a cone.
            // The sqrt spreads points evenly over each disc's area. For example, y = 15 gives
            // progress 0.75 and a maximum radius of 18.
            val maxRadiusAtY_Lch = progress_Lch * STREAM_RADIUS * sqrt(random.nextFloat())
            val angle_Lch = random.nextFloat() * 2f * PI.toFloat()
            val x_Lch = maxRadiusAtY_Lch * cos(angle_Lch.toDouble()).toFloat()
            val z_Lch = maxRadiusAtY_Lch * sin(angle_Lch.toDouble()).toFloat()
            // Subtracting half the height centers y on [-30, 30).
            return Triple(x_Lch, y_Lch - STREAM_HEIGHT / 2, z_Lch)
        }

        // ========== 效果所在球形 范围 ==========
        private val PARTICLE_RADIUS = 36f

        // ========== 粒子最终位置 ==========
        fun randomPosition(
            random: Random.Default,
            is_Blz: Boolean
        ): Triple<Float, Float, Float> {
            return if (is_Blz) {
                // 各轴独立取 0.5 到 250 之间的随机值
                val x_Blz = random.nextFloatIn(0.5f, 250f)
                val y_Blz = random.nextFloatIn(0.5f, 250f)
                val z_Blz = random.nextFloatIn(0.5f, 250f)
                Triple(x_Blz, y_Blz, z_Blz)
            } else {
                // 散在球内（用立方根保证体积均匀）
                val u_Blz = random.nextFloat()
                val v_Blz = random.nextFloat()
                val theta_Blz = 2f * PI.toFloat() * u_Blz
                // acos(2v-1) makes directions uniform over the sphere rather than bunched at the
                // poles.
                val phi_Blz = acos(2 * v_Blz - 1)
                // Example: a draw of 0.125 has cube root 0.5, so r = 18.
                val r_Blz = Math.pow(random.nextFloat().toDouble(), 1.0 / 3).toFloat() * PARTICLE_RADIUS

                val x_Blz = r_Blz * sin(phi_Blz) * cos(theta_Blz)
                val y_Blz = r_Blz * sin(phi_Blz) * sin(theta_Blz)
                val z_Blz = r_Blz * cos(phi_Blz)
                Triple(x_Blz, y_Blz, z_Blz)
            }
        }


    }


}
