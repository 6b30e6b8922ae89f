/*
 * Draws an animated OpenGL ES 2.0 meadow of grass, stems, blooms, petals and rising glowing
 * particles. The meadow grows while growthTime increases and shrinks back when it decreases, and a
 * white point-cloud text overlay is drawn on top. onSurfaceCreated builds the shared unit-quad
 * buffers, both shader programs and four procedural textures, and onSurfaceChanged sets the scene
 * and text projections. onDrawFrame advances growthTime from handState, builds vpMatrix and
 * fetches uniform locations, then passes drawObject as a callback to the helper objects, so those
 * calls must come after that setup. When textDirty is set, lit pixels of the rendered text become
 * 3D points that setTextTargets eases from random positions onto the letters frame by frame;
 * onHandClosed and onHandOpened drive growth by writing handState.
 */
package com.example.baseproject.presentation.template_record.rederer.natural

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import app.core.BufferUtils
import app.core.ColorPalette
import app.core.CommonHelper
import app.core.CommonUtils2
import app.core.ComponentFactory2
import app.core.GlRendererCallbacks
import app.core.ItemCollection
import app.core.ListValidators
import core.DrawUtils
import app.core.MathUtils2
import app.core.NaturalTextLayout
import app.core.PetalSpec
import app.core.TaggedFactory
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Receives both the GL surface lifecycle calls and the gesture callbacks through
 * GlRendererCallbacks; every GLES20 call here assumes the GL context that onSurfaceCreated was
 * called with is current.
 */
class FlowersForestRenderer(context: Context) : GlRendererCallbacks {

    /**
     * Handle of the linked scene program; it stays 0 until onSurfaceCreated runs and is made
     * current again at the start of every onDrawFrame.
     */
    private var shaderProgram = 0
    /**
     * Uniform locations of the scene program, refreshed each frame in onDrawFrame before any
     * drawObject call reads them.
     */
    private var shapeTypeLocation = 0

    private var mvpMatrixLocation = 0
    private var colorBottomLocation = 0
    private var colorTopLocation = 0

    /**
     * Leaf texture bound to texture unit 0 whenever drawObject is called with shapeType 5.
     */
    private var leafTextureLocation = 0
    private var leafTexture = 0

    /**
     * Petal texture bound to unit 1 for shapeType 1.
     */
    private var petalTextureLocation = 0
    private var petalTexture = 0

    /**
     * Pistil texture bound to unit 2 for shapeType 6.
     */
    private var pistilTextureLocation = 0
    private var pistilTexture = 0

    /**
     * Grass blade texture bound to unit 3 for shapeType 4.
     */
    private var grassTextureLocation = 0
    private var grassTexture = 0
    /**
     * Sampler locations for units 4 and 5, which drawObject sets for shape types 7 and 8 while
     * binding texture name 0.
     */
    private var bananaTextureLocation = 0
    private var fernTextureLocation = 0

    /**
     * Direct buffers for the single quad that every drawObject call draws; they are created in
     * onSurfaceCreated and are null before it.
     */
    private var vertexBuffer: FloatBuffer? = null
    private var texCoordBuffer: FloatBuffer? = null
    private var indexBuffer: ShortBuffer? = null

    /**
     * Holds projection × view × the scene-wide scale and translate, so each drawObject call only
     * has to premultiply its own object matrix by it.
     */
    private val vpMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)
    private val textProjectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    /**
     * Scratch matrices; drawMatrix and mvpScratch are overwritten both in onDrawFrame and in every
     * drawObject call, so nothing in them survives between calls.
     */
    private val tempMatrix = FloatArray(16)
    private val drawMatrix = FloatArray(16)
    private val mvpScratch = FloatArray(16)
    
    /**
     * Uptime of the previous frame in milliseconds, used to turn wall time into per-frame seconds.
     */
    private var lastFrameTime: Long = 0
    /**
     * Animation clock in seconds fed to all scene helpers; it only advances while handState is 1
     * and runs backwards while it is 0.
     */
    private var growthTime = 0f
    /**
     * Upper bound applied to growthTime only at the moment shrinking starts, so a long open hand
     * never delays the shrink beyond this many seconds.
     */
    private val maxGrowth = 4.0f


    /**
     * 1 makes the scene grow, 0 makes it shrink, and any other value freezes growthTime where it
     * is.
     */
    var handState = 1 

    private var textProgram = 0
    private var textMvpLocation = 0
    private var textPositionLocation = 0
    private var textColorLocation = 0
    private var textPointSizeLocation = 0
    private var textTimeLocation = 0

    private val textViewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)
    
    /**
     * Two layouts: activeTextLayout is what gets rasterised, and pendingTextLayout's lines are
     * added as a smaller subtitle only while the active layout is the same object as textLayoutA.
     */
    var textLayoutA = NaturalTextLayout()
    var textLayoutB = NaturalTextLayout()

    init {
        NaturalTextLayout(listOf("1"), listOf(150f))
        NaturalTextLayout(listOf("2"), listOf(150f))
        NaturalTextLayout(listOf("3"), listOf(150f))
    }

    /**
     * Initialisers run in declaration order, so these capture the objects assigned just above;
     * assigning textLayoutA later does not change activeTextLayout.
     */
    var activeTextLayout = textLayoutA
    var pendingTextLayout = textLayoutB
    @Volatile
    var textDirty = false
    var textTypeface: Typeface = Typeface.DEFAULT_BOLD

    private val textColorRed = 1.0f
    private val textColorGreen = 1.0f
    private val textColorBlue = 1.0f

    /**
     * Number of text points; while it is 0 the text pass is skipped, which keeps onDrawFrame away
     * from the lateinit arrays before setTextTargets has ever filled them.
     */
    private var textCount = 0
    /**
     * Flat xyz arrays of length textCount * 3: final letter positions, random start positions and
     * the positions drawn this frame.
     */
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    private lateinit var textVertexBuffer: FloatBuffer
    /**
     * Blend factor from random start to target, 0 to 1; it rises by 0.05 per drawn frame, so a new
     * text assembles in 20 frames whatever the frame rate.
     */
    private var growthProgress = 0.0f

    /**
     * Unit square centred on the origin in the XY plane, so the scale in drawObject sets the
     * quad's width and height directly in model units.
     */
    private val quadVertices = floatArrayOf(
        -0.5f, 0.5f, 0.0f,
        -0.5f, -0.5f, 0.0f,
        0.5f, -0.5f, 0.0f,
        0.5f, 0.5f, 0.0f
    )
    /**
     * The t coordinate is 1 at the top vertices and 0 at the bottom ones.
     */
    private val quadTexCoords = floatArrayOf(
        0f, 1f,
        0f, 0f,
        1f, 0f,
        1f, 1f
    )
    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners with six indices.
     */
    private val quadIndices = shortArrayOf(
        0, 1, 2,
        0, 2, 3
    )

    /**
     * Drawn every frame, in this order, after the blooms and before the particles.
     */
    private val petalSpecs = ArrayList<PetalSpec>()

    /**
     * Helper objects that receive drawObject as a callback in onDrawFrame; the constructor
     * arguments are passed through as they stand.
     */
    private val grassDrawer = ComponentFactory2(23)
    private val flowerGroupDrawer = TaggedFactory(24)
    private val flowerGroupDrawer2 = TaggedFactory(19)
    private val particleSystem = ItemCollection(1)

    /**
     * Three petal specs, each drawn through spec.draw with the shared time value.
     */
    init {
        petalSpecs.add(PetalSpec(1, 5.0f, 0.0f, 0.5f, 0f)) 
        petalSpecs.add(PetalSpec(2, 4.2f, 0.5f, 0.6f, 15f))  
        petalSpecs.add(PetalSpec(3, 4.2f, 1.0f, 0.7f, -20f)) 
    }

    /**
     * Runs on every new GL context, so every program, buffer and texture is rebuilt here and
     * growth restarts from zero. With GL_LEQUAL depth, a later quad at exactly the same depth
     * still passes, so draw order decides overlaps between coplanar quads.
     */
    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        lastFrameTime = SystemClock.uptimeMillis()
        growthTime = 0f
        
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        // Initialize Buffers
        vertexBuffer = createFloatBuffer(quadVertices)
        texCoordBuffer = createFloatBuffer(quadTexCoords)
        
        // Two bytes per short index, in native order and rewound so glDrawElements reads from the
        // first index.
        indexBuffer = ByteBuffer.allocateDirect(quadIndices.size * 2).run {
            order(ByteOrder.nativeOrder())
            asShortBuffer().apply {
                put(quadIndices)
                position(0)
            }
        }

        // Shader sources are fetched from NativeLib by scene key; compileShader returns 0 on a
        // compile failure, and that 0 is passed to linkProgram unchanged.
        val vertexShaderCode = NativeLib.getVertexShaderSource(NativeLib.FLOWERS_FOREST)
        val fragmentShaderCode = NativeLib.getFragmentShaderSource(NativeLib.FLOWERS_FOREST)
        shaderProgram = BufferUtils.linkProgram(
            compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode),
            compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        )

        // Leaf texture: a white teardrop filled opaque, then the midrib and side veins are stroked
        // with CLEAR, which cuts them out as transparent lines.
        run {
            // 512 px square: topY = 460.8, bottom = 51.2 and half-width 204.8 control the two
            // mirrored cubic curves.
            val size = 512
            val b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val c = CommonUtils2.drawBitmapWithColor(b, Color.TRANSPARENT)
            
            val path = Path()
            val cx = size / 2f
            val topY = size * 0.9f
            val bottomY = size * 0.1f
            val width = size * 0.4f
            
            val btm = bottomY
            
            path.moveTo(cx, topY)
            path.cubicTo(cx + width, topY - (size * 0.3f), cx + (width * 0.4f), btm + (size * 0.2f), cx, btm)
            path.cubicTo(cx - (width * 0.4f), btm + (size * 0.2f), cx - width, topY - (size * 0.3f), cx, topY)
            path.close()
            
            val p = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = Color.WHITE
            }
            c.drawPath(path, p)


            val veinPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 5f
                strokeCap = Paint.Cap.ROUND
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) 
            }
            c.drawLine(cx, topY - 5, cx, btm + 10, veinPaint)
            
            val fishBonePaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 3f
                strokeCap = Paint.Cap.ROUND
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

            val startY = size * 0.15f
            val gap = size * 0.12f
            var y = topY - startY
            // Side veins run from y = 384 downwards in steps of 61.44 while y > 102.4, giving five
            // pairs at 384, 322.56, 261.12, 199.68 and 138.24.
            while (y > btm + btm) {

                // Veins shrink towards the bottom: at y = 384, progress = (384 - 51.2) / 409.6 =
                // 0.8125, so len = 204.8 * 0.6 * 0.8125 = 99.84 px.
                val progress = (y - btm) / (topY - btm)
                val len = width * 0.6f * progress
                
                c.drawLine(cx, y, cx + len, y - gap * 0.5f, fishBonePaint)
                c.drawLine(cx, y, cx - len, y - gap * 0.5f, fishBonePaint)
                y -= gap
            }
            
            // loadTexture recycles the bitmap after upload, so b must not be touched after this
            // line.
            this@FlowersForestRenderer.leafTexture = loadTexture(b)
        }

        // Petal texture: a pink radial gradient centred on the top tip with radius 409.6 px fills
        // a wide rounded shape, then greyish strokes drawn with MULTIPLY darken a central stalk
        // and five fanned veins.
        run {
            val size = 512
            val b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val c = CommonUtils2.drawBitmapWithColor(b, Color.TRANSPARENT)
            
            val path = Path()
            val cx = size / 2f
            val topY = size * 0.95f
            val bottomY = size * 0.1f
            val width = size * 0.45f
            
            path.moveTo(cx, topY)
            path.cubicTo(cx - (width * 0.8f), topY - (size * 0.2f), cx - (width * 1.1f), bottomY + (size * 0.3f), cx, bottomY)
            path.cubicTo(cx + (width * 1.1f), bottomY + (size * 0.3f), cx + (width * 0.8f), topY - (size * 0.2f), cx, topY)
            
            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                shader = RadialGradient(
                    cx, topY, size * 0.8f,
                    intArrayOf(
                        Color.argb(255, 255, 240, 245),
                        Color.argb(255, 255, 182, 193),
                        Color.argb(255, 240, 120, 150)
                    ),
                    floatArrayOf(0.3f, 0.7f, 1.0f),
                    Shader.TileMode.CLAMP
                )
            }
            c.drawPath(path, paint)
            
            val veinPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 2f
                color = Color.argb(100, 255, 255, 255)
                xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            }
            
            val stalkPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 3f
                strokeCap = Paint.Cap.ROUND
                color = Color.argb(120, 200, 200, 200)
                xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            }
            
            c.drawLine(cx, topY, cx, size * 0.2f + bottomY, stalkPaint)

            val midY = size * 0.6f
            // For i = 5, progress is 1, so the outermost veins reach 0.8 * 230.4 = 184.32 px
            // either side of the centre; each vein curves out from the top tip.
            for (i in 1..5) {
                val progress = i / 5f
                val widthAtHeight = (width * 0.8f) * progress
                val left = cx - widthAtHeight
                val right = cx + widthAtHeight
                val y = CommonUtils2.scaleMultiplyAdd(progress, size.toFloat(), 0.2f, topY - midY)
                
                val pLeft = Path()
                pLeft.moveTo(cx, topY)
                pLeft.quadTo(cx - widthAtHeight*0.5f, topY - midY*0.5f, left, y)
                c.drawPath(pLeft, stalkPaint)
                
                val pRight = Path()
                pRight.moveTo(cx, topY)
                pRight.quadTo(cx + widthAtHeight*0.5f, topY - midY*0.5f, right, y)
                c.drawPath(pRight, stalkPaint)
            }
            
            this@FlowersForestRenderer.petalTexture = loadTexture(b)
        }

        // Pistil texture: a 256 px disc whose radial gradient (radius 103.68) fades to transparent
        // inside the drawn circle of radius 115.2, then stamen dots on top.
        run {
            val size = 256
            val b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val c = CommonUtils2.drawBitmapWithColor(b, Color.TRANSPARENT)
            val cx = size / 2f
            val cy = size / 2f
            val rad = size * 0.45f
            
            val p = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                shader = RadialGradient(
                    cx, cy, rad * 0.9f,
                    intArrayOf(Color.argb(255, 255, 255, 240), Color.argb(180, 255, 255, 220), Color.TRANSPARENT),
                    floatArrayOf(0.0f, 0.7f, 1.0f),
                    Shader.TileMode.CLAMP
                )
            }
            c.drawCircle(cx, cy, rad, p)
            
            val stamenPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = Color.WHITE
            }
            // A fixed seed makes the dot pattern identical every time the surface is recreated.
            val rnd = Random(123)
            val stamenRingInner = rad * 0.6f
            val stamenRingOuter = rad * 0.95f
            
            // 80 stamen dots in the ring between 69.12 and 109.44 px from the centre, each with
            // radius 3.84 to 8.96 px; x is computed directly, y comes from DrawUtils.polarY.
            for (i in 0 until 80) {

                val angle = rnd.nextDouble() * 2 * PI
                val dist = rnd.nextDouble() * (stamenRingOuter - stamenRingInner) + stamenRingInner
                val x = cos(angle) * dist + cx
                val y = DrawUtils.polarY(angle, dist, cx.toDouble())
                val len = rnd.nextDouble() * (size * 0.02f) + size * 0.015f
                // nextInt(0, 105) gives 0..104, so alpha is 150..254.
                val alpha = rnd.nextInt(0, 105) + 150
                stamenPaint.alpha = alpha
                c.drawCircle(x.toFloat(), y.toFloat(), len.toFloat(), stamenPaint)
            }
            
            val detailPaint = Paint().apply { isAntiAlias = true; color = Color.WHITE; alpha = 100 }
            // 50 faint dots of radius 2.048 px scattered inside the stamen ring.
            for (i in 0 until 50) {
                 val dist = rnd.nextDouble() * stamenRingInner
                 val angle = rnd.nextDouble() * 2 * PI
                 c.drawCircle((cx + cos(angle) * dist).toFloat(), DrawUtils.polarY(angle, dist, cx.toDouble()).toFloat(), 0.008f * size, detailPaint)
            }

            pistilTexture = loadTexture(b)
        }

        // Grass blade texture, 128 × 512: a narrow stem rises from the bottom edge and curves to a
        // tip at the top-left corner, filled with a white-to-translucent vertical gradient and
        // outlined at alpha 80.
        run {
            val width = 128
            val height = 512
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = CommonUtils2.drawBitmapWithColor(b, Color.TRANSPARENT)
            val cx = width / 2f
            val path = Path()
            // Canvas y grows downward, so height is the bitmap's bottom edge and 0f its top.
            path.moveTo(cx - (width * 0.15f), height.toFloat()) 
            path.lineTo(cx - (width * 0.12f), height * 0.3f)    
            path.quadTo(cx - (width * 0.12f), height * 0.1f, cx - (width * 0.5f), 0f) 
            path.quadTo(cx + (width * 0.15f), height * 0.15f, cx + (width * 0.12f), height * 0.3f) 
            path.lineTo(cx + (width * 0.15f), height.toFloat())
            path.close()
            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                shader = LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.WHITE, Color.argb(100, 255, 255, 255)),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            c.drawPath(path, paint)
            val strokePaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 2f
                color = Color.WHITE
                alpha = 80
            }
            c.drawPath(path, strokePaint)
            val leafTex = b
            this@FlowersForestRenderer.grassTexture = loadTexture(leafTex)
        }

        // Generate Text Shaders
        val textVertexShaderCode = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val textFragmentShaderCode = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)

        textProgram = BufferUtils.linkProgram(
            compileShader(GLES20.GL_VERTEX_SHADER, textVertexShaderCode),
            compileShader(GLES20.GL_FRAGMENT_SHADER, textFragmentShaderCode)
        )

        textMvpLocation = GLES20.glGetUniformLocation(textProgram, "uMVPMatrix")
        textPositionLocation = GLES20.glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = GLES20.glGetUniformLocation(textProgram, "vColor")
        textPointSizeLocation = GLES20.glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = GLES20.glGetUniformLocation(textProgram, "uTime")
        
        // An empty list sets textCount to 0 and returns before any allocation, so no text is drawn
        // until a rebuild supplies points.
        setTextTargets(ArrayList()) 
    }


    /**
     * Both projections use the same aspect ratio; for 1080 × 1920, ratio = 0.5625.
     */
    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio: Float = width.toFloat() / height.toFloat()
        
        // Main 3D Scene Projection (Perspective)
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2.5f, 15f)
        
        // Text Projection (Perspective) with a wider depth range
        Matrix.frustumM(textProjectionMatrix, 0, -ratio, ratio, -1f, 1f, 2.0f, 200f)
    }

    /**
     * Order matters: clear, advance the clock, build vpMatrix, select the scene program and its
     * locations, draw the scene back to front, rebuild the text if needed, then draw the text with
     * depth testing off.
     */
    override fun onDrawFrame(unused: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)


        val currentTime = SystemClock.uptimeMillis()
        // Seconds since the previous frame; the first frame measures from the timestamp taken in
        // onSurfaceCreated.
        val deltaTime = (currentTime - lastFrameTime) / 1000.0f
        lastFrameTime = currentTime

        // Growth runs at real-time speed, while shrinking runs 1.5 times faster: starting from the
        // 4 s cap, it takes about 2.67 s to reach 0.
        if (handState == 1) {
            growthTime += deltaTime
        } else if (handState == 0) {

            if (growthTime > maxGrowth) {
                growthTime = maxGrowth
            }
            growthTime -= deltaTime * 1.5f
            if (growthTime < 0f) growthTime = 0f
        }

        val time = growthTime 

        // The view is rebuilt every frame, so the multiply with modelMatrix below does not
        // compound across frames.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 9.0f, 0.0f, 0.0f, 0.0f, 0f, 1.0f, 0.0f)


        // The scene model is translate(0, 0.2, 0) × scale(0.6, 0.6, 1), so a drawObject position
        // of (1, 1) lands at world (0.6, 0.8).
        Matrix.setIdentityM(modelMatrix, 0)
        

        Matrix.scaleM(modelMatrix, 0, 0.6f, 0.6f, 1.0f)
        

        Matrix.setIdentityM(tempMatrix, 0)
        Matrix.translateM(tempMatrix, 0, 0.0f, 0.2f, 0.0f) 
        Matrix.multiplyMM(drawMatrix, 0, tempMatrix, 0, modelMatrix, 0)
        
        // vpMatrix = projection × view × scene model; mvpScratch is reused here only as an
        // intermediate.
        Matrix.multiplyMM(mvpScratch, 0, viewMatrix, 0, drawMatrix, 0)
        Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, mvpScratch, 0)


        // The text pass at the end of the previous frame leaves textProgram current, so the scene
        // program and its attribute arrays must be set up again here.
        GLES20.glUseProgram(shaderProgram)

        // A stride of 12 is three floats of 4 bytes per vertex; the texture-coordinate stride of 8
        // below is two floats.
        GLES20.glGetAttribLocation(shaderProgram, "vPosition").let {
            GLES20.glEnableVertexAttribArray(it)
            GLES20.glVertexAttribPointer(it, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer)
        }
        
        GLES20.glGetAttribLocation(shaderProgram, "aTexCoordinate").let {
            GLES20.glEnableVertexAttribArray(it)
            GLES20.glVertexAttribPointer(it, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer)
        }

        // These locations must be filled before the first drawObject call below, since drawObject
        // only reads the fields.
        mvpMatrixLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        colorBottomLocation = GLES20.glGetUniformLocation(shaderProgram, "uColorBottom")
        colorTopLocation = GLES20.glGetUniformLocation(shaderProgram, "uColorTop")
        shapeTypeLocation = GLES20.glGetUniformLocation(shaderProgram, "uShapeType")
        leafTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uLeafTexture")
        petalTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uPetalTexture")
        pistilTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uPistilTexture")
        grassTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uGrassTexture")
        bananaTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uBananaTexture")
        fernTextureLocation = GLES20.glGetUniformLocation(shaderProgram, "uFernTexture")


        // Background quad, shape 3, 20 × 20 at z = -2; after the 0.6 scene scale it spans 12 × 12
        // world units behind the plants.
        drawObject(0f, 0f, -2f, 20f, 20f, 0f, 0f, 0f, 
            ColorPalette.colorBottom, ColorPalette.colorTop, 3, 0f)


        // A bound reference to drawObject lets the helpers emit quads that use the shared vpMatrix
        // and uniform locations.
        val drawGrass = ::drawObject
        

        // Eleven grass layer calls drawn in the listed order with the same clock; with alpha
        // blending, later layers are blended over earlier ones.
        grassDrawer.drawWaveLayers(time, -2.0f, -4.8f, 1.0f, -12f, 1.1f, drawGrass)
        grassDrawer.drawWaveLayers(time, 0.6f, -4.9f, 0.8f, 5.0f, 1.0f, drawGrass)
        grassDrawer.drawWaveLayers(time, 2.0f, -4.8f, 0.9f, 15f, 1.1f, drawGrass)
        grassDrawer.drawWaveLayers(time, 0.0f, -4.7f, 0.2f, 0f, 1.5f, drawGrass)
        grassDrawer.drawWaveLayers(time, -1.2f, -4.6f, -0.2f, -5f, 1.3f, drawGrass)
        grassDrawer.drawWaveLayers(time, 1.2f, -4.6f, -0.1f, 8f, 1.2f, drawGrass)
        grassDrawer.drawWaveLayers(time, -3.0f, -4.4f, -1.5f, -18f, 0.9f, drawGrass)
        grassDrawer.drawWaveLayers(time, -1.5f, -4.5f, -1.7f, -8f, 1.0f, drawGrass)
        grassDrawer.drawWaveLayers(time, 0.0f, -4.5f, -1.6f, 0f, 1.0f, drawGrass)
        grassDrawer.drawWaveLayers(time, 1.5f, -4.4f, -1.8f, 8f, 1.0f, drawGrass)
        grassDrawer.drawWaveLayers(time, 3.0f, -4.3f, -1.4f, 18f, 0.9f, drawGrass)


        val drawStems = ::drawObject

        // Two stem groups drawn after the grass.
        flowerGroupDrawer.drawWaveLayers(time, -1.5f, -0.3f, drawStems)
        flowerGroupDrawer.drawWaveLayers(time, 1.2f, -0.4f, drawStems)


        val drawBloom = ::drawObject
        // Blooms start at time 2 s and reach full scale at 3 s; the ease-out f * (2 - f) turns f =
        // 0.5 into 0.75.
        val accelerationFactor = (time - 2.0f).coerceIn(0f, 1f)
        val easedProgress = accelerationFactor * (2 - accelerationFactor) // Ease out
        val finalScale = easedProgress
        
        // Below 0.01 scale the three bloom rings are skipped entirely.
        if (finalScale > 0.01f) {
            flowerGroupDrawer2.drawRingParticles(time, 0.8f, -4.6f, 0.5f, 0f, finalScale * 1.2f, 0f, drawBloom)
            flowerGroupDrawer2.drawRingParticles(time, 0.65f, -4.7f, 0.6f, 15f, finalScale * 1.0f, 1f, drawBloom)
            flowerGroupDrawer2.drawRingParticles(time, 0.95000005f, -4.75f, 0.4f, -12f, finalScale * 0.9f, 2f, drawBloom)
        }
        
        petalSpecs.forEach { spec -> 
            spec.draw(time, ::drawObject) 
        }

        val drawGrass2 = ::drawObject

        // Particles use the growth clock, so they rewind and vanish again when the hand closes.
        particleSystem.items.forEach { p ->
            val particleAge = time - p.startTime
            // A particle stays hidden until time passes its startTime.
            if (particleAge > 0) {

                val cycleLen = 6.0f
                // Each particle loops every 6 s, rising 6 units from baseY per loop: at age 7.5,
                // cycleTime = 1.5 and normalizedY = 0.25, so y = baseY + 1.5.
                val cycleTime = particleAge % cycleLen
                val normalizedY = cycleTime / cycleLen 
                
                // Move up
                val y = p.baseY + normalizedY * 6.0f 

                val swayTime = particleAge * p.swaySpeed + p.phase
                // Sideways sway of up to ±0.4 around baseX.
                val x = p.baseX + sin(swayTime.toDouble()).toFloat() * 0.4f

                // Fade in and out
                val alpha = when {
                   normalizedY < 0.1f -> normalizedY * 10f // Fade in
                   normalizedY > 0.8f -> (1.0f - normalizedY) * 5f // Fade out
                   else -> 1.0f
                }

                // Pulses between 0 and 1 with the particle's age and phase.
                val sizeNorm = 0.5f + 0.5f * sin(particleAge * 3 + p.phase) 
                // The result becomes the alpha channel of finalColor below.
                val sizeMod = CommonHelper.affineScale(sizeNorm, 0.7f, 0.3f, alpha)

                val baseColor = if(p.bright) ColorPalette.brightColors else ColorPalette.dimColors
                // Size varies between 0.8 and 1.2 times p.scale.
                val finalSize = (0.8f + 0.4f * sizeNorm) * p.scale

                // Each RGB channel is brightened by 0.2 and capped at 1; the same colour goes to
                // both the bottom and top uniforms.
                val finalColor = floatArrayOf(
                    (baseColor[0] + 0.2f).coerceAtMost(1.0f),
                    (baseColor[1] + 0.2f).coerceAtMost(1.0f),
                    (baseColor[2] + 0.2f).coerceAtMost(1.0f),
                    sizeMod
                )
                // Shape 9 quads at z = 0.5, in front of the background and plant layers.
                drawGrass2(
                    x, y, 0.5f,
                    finalSize, finalSize,
                    0f, 0f, 0f,
                    finalColor, finalColor,
                    9, 0f
                )
            }
        }
        
        // Rasterises the text into a 1024 × 512 bitmap, samples lit pixels into 3D points and
        // installs them as new targets; this runs on the GL thread inside the frame.
        if (textDirty) {
            val textLayout = this@FlowersForestRenderer.activeTextLayout
            val width = 1024
            val height = 512
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            val paint = MathUtils2.createPaint(Color.WHITE).apply {
                this.typeface = this@FlowersForestRenderer.textTypeface
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }
            val cx = width / 2f
            val cy = height / 2f

            val spacing = 90f
            // Block height for the main lines at 90 px per line.
            val totalH = textLayout.lines.size * spacing * 1.0f

            val pendingLines = this@FlowersForestRenderer.pendingTextLayout.lines
            // Identity comparison: the subtitle appears only when the active layout is the same
            // object as textLayoutA and the pending layout's first line is not empty.
            val hasSubtitle = textLayout === this@FlowersForestRenderer.textLayoutA &&
                pendingLines.isNotEmpty() && pendingLines[0].isNotEmpty()
            
            val totalW = if (hasSubtitle) {
                // With a subtitle, the block height used for vertical centring is extended by
                // CommonUtils2.scaleMultiplyAdd.
                CommonUtils2.scaleMultiplyAdd(pendingLines.size.toFloat(), 72f, 1.0f, totalH + 30f)
            } else {
                totalH
            }
            // Without a subtitle and with two lines: totalH = 180, so startY = 256 - 90 + 30 =
            // 196.
            var startY = cy - totalW / 2f + 30f
            
            // Any line measuring wider than 819.2 px is passed to DrawUtils.fitTextSize together
            // with its measured width and size.
            val maxW = width * 0.8f
            textLayout.lines.forEachIndexed { i, line ->
                val s = textLayout.sizes.getOrElse(i) { 85f }
                // Sizes fall back to 85 px when the sizes list is shorter than the lines list.
                paint.textSize = s
                val w = paint.measureText(line)
                if (w > maxW) DrawUtils.fitTextSize(paint, maxW, w, s)
                // The baseline sits half a text size below startY, with centred alignment at cx.
                c.drawText(line, cx, startY + paint.textSize/2f, paint)
                startY += spacing
            }
            
            if (hasSubtitle) {
                startY += 30f
                // Subtitle lines use 0.8 times the first main line's size and 72 px spacing.
                val s = textLayout.sizes.getOrElse(0) { 85f } * 0.8f
                pendingLines.forEachIndexed { i, line ->
                    paint.textSize = s
                    val w = paint.measureText(line)
                    if (w > maxW) DrawUtils.fitTextSize(paint, maxW, w, s)
                    c.drawText(line, cx, startY + paint.textSize/2f, paint)
                    startY += (spacing * 0.8f)
                }
            }

            val out = ArrayList<FloatArray>()
            val pixels = IntArray(width * height)
            bmp.getPixels(pixels, 0, width, 0, 0, width, height)
            // Pixels outside the bitmap count as unlit, so lit pixels at the border are treated as
            // edges.
            val isR = { x: Int, y: Int -> 
                 if (x < 0 || x >= width || y < 0 || y >= height) false
                 else Color.red(pixels[y*width+x]) > 128
            }
            val step = 2
            
            // Every second pixel in both directions is sampled: at most 512 × 256 samples.
            for (y in 0 until height step step) {
                for (x in 0 until width step step) {
                     if (isR(x,y)) {
                        // A sample is an edge when any neighbour one step away is unlit.
                        val isEdge = !isR(x-step,y) || !isR(x+step,y) || !isR(x,y-step) || !isR(x,y+step)
                         // 85 px per world unit with y flipped, because bitmap y grows downward:
                         // pixel (597, 171) maps to (1.0, 1.0).
                         val wX = (x - cx)/85f
                         val wY = -(y - cy)/85f
                         

                         // Edge samples get 15 layers spread over 0.2 units (step ≈ 0.0143),
                         // interior samples get 2 layers (step 0.2); z runs from -0.1 to 0.1 and
                         // each layer adds one point.
                         val depthLayers = if (isEdge) 15 else 2
                         val depthRange = 0.2f 
                         val layerStep = if (depthLayers > 1) depthRange / (depthLayers - 1).toFloat() else 0f

                         val depthOffsetVector = if (isEdge) 0.025f else 0.02f 
                         
                         for (d in 0 until depthLayers) {

                             // Layers alternate a diagonal offset of ±0.025 for edges or ±0.02 for
                             // interior points, so stacked points do not line up exactly.
                             val dx = if (d % 2 == 0) depthOffsetVector else -depthOffsetVector
                             val dy = if (d % 2 == 0) -depthOffsetVector else depthOffsetVector
                             
                             out.add(floatArrayOf(wX + dx, wY + dy, -0.1f + d * layerStep))
                         }
                     }
                }
            }
            // The pixels were already copied into the array, so the bitmap can be freed before
            // building targets.
            bmp.recycle()
            this@FlowersForestRenderer.setTextTargets(out)
            this@FlowersForestRenderer.textDirty = false
            // Resetting progress makes the new text assemble again from its fresh random
            // positions.
            this@FlowersForestRenderer.growthProgress = 0f 
        }
        
        if (this@FlowersForestRenderer.textCount != 0) {

            // Progress clamps at 1, after which desired equals the target.
            this@FlowersForestRenderer.growthProgress += 0.05f 
            if (growthProgress > 1.0f) growthProgress = 1.0f

            GLES20.glUseProgram(this@FlowersForestRenderer.textProgram)
            // A separate clock for the shader's uTime, wrapping every 100 s and independent of
            // growthTime.
            val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
            GLES20.glUniform1f(this@FlowersForestRenderer.textTimeLocation, time)
 
            // The text camera sits at z = 25 and the text is shifted 6.5 units down; with near 2
            // and far 200, z from 23 to -175 is visible.
            Matrix.setLookAtM(textViewMatrix, 0, 0.0f, 0.0f, 25.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
            Matrix.setIdentityM(textModelMatrix, 0)
            Matrix.translateM(textModelMatrix, 0, 0.0f, -6.5f, 0.0f)
            
            textVertexBuffer.position(0)
            // For each coordinate, desired is a linear blend from rand to target; the current
            // value is updated through MathUtils2.approach with desired, the current value and
            // 0.15.
            for(i in 0 until textCount * 3) {
                val target = textTargetPos[i]
                val rand = textRandomPos[i]
                val desired = (target - rand) * growthProgress + rand

                textCurrentPos[i] = MathUtils2.approach(desired, textCurrentPos[i], 0.15f, textCurrentPos[i])
            }
            // The whole array is copied into the direct buffer, which is rewound so
            // glVertexAttribPointer reads from the first point.
            textVertexBuffer.put(textCurrentPos).position(0)
            
            Matrix.multiplyMM(textMvpMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
            // Android's multiplyMM does not allow the result to overlap an input, so the copy of
            // textMvpMatrix is used as the right-hand operand.
            Matrix.multiplyMM(textMvpMatrix, 0, textProjectionMatrix, 0, textMvpMatrix.copyOf(), 0) 
            
            GLES20.glUniformMatrix4fv(this@FlowersForestRenderer.textMvpLocation, 1, false, textMvpMatrix, 0)
            
            // Points neither test nor write depth, so they cannot hide one another; both settings
            // are restored afterwards for the next frame's scene.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDepthMask(false)
            // Text alpha fades in with growthProgress up to 0.9.
            GLES20.glUniform4f(this@FlowersForestRenderer.textColorLocation, textColorRed, textColorGreen, textColorBlue, 0.9f * growthProgress) 
            GLES20.glUniform1f(this@FlowersForestRenderer.textPointSizeLocation, 3.0f)
            
            GLES20.glEnableVertexAttribArray(this@FlowersForestRenderer.textPositionLocation)
            GLES20.glVertexAttribPointer(this@FlowersForestRenderer.textPositionLocation, 3, GLES20.GL_FLOAT, false, 0, textVertexBuffer)
            
            // One point per target.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, textCount)
            
            GLES20.glDisableVertexAttribArray(this@FlowersForestRenderer.textPositionLocation)
            GLES20.glDepthMask(true)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        }
    }



    /**
     * Replaces the text points: it takes the first three floats of each entry as xyz targets, and
     * an empty list only sets textCount to 0, leaving the previous arrays in place.
     */
    fun setTextTargets(list: ArrayList<FloatArray>) {
        textCount = list.size
        if (textCount == 0) return
        
        textTargetPos = FloatArray(textCount * 3)
        textRandomPos = FloatArray(textCount * 3)
        textCurrentPos = FloatArray(textCount * 3)
        
        for (i in 0 until textCount) {
            val p = list[i]
            textTargetPos[i*3] = p[0]
            textTargetPos[i*3+1] = p[1]
            textTargetPos[i*3+2] = p[2]
            

            val randRange = 20.0f 
            // Random starts lie in a cube from -10 to 10 on each axis, and current positions begin
            // there so the text flies in from scattered points.
            textRandomPos[i*3] = (Math.random().toFloat() - 0.5f) * randRange
            textRandomPos[i*3+1] = (Math.random().toFloat() - 0.5f) * randRange
            textRandomPos[i*3+2] = (Math.random().toFloat() - 0.5f) * randRange

            textCurrentPos[i*3] = textRandomPos[i*3]
            textCurrentPos[i*3+1] = textRandomPos[i*3+1]
            textCurrentPos[i*3+2] = textRandomPos[i*3+2]
        }
        
        // 12 bytes per point, matching the textCount * 3 floats copied in each frame.
        val bb = ByteBuffer.allocateDirect(textCount * 3 * 4)

        textVertexBuffer = BufferUtils.toFloatBuffer(bb)
    }

    /**
     * Object matrix = T(x, y, z) × Rz × Ry × Rx × T(0, -offset * sizeY) × S(sizeX, sizeY); angles
     * are in degrees. It reads vpMatrix and the uniform locations prepared in onDrawFrame.
     */
    fun drawObject(x: Float, y: Float, z: Float, sizeX: Float, sizeY: Float, rotateZ: Float, tiltX: Float, tiltY: Float, colorBottom: FloatArray, colorTop: FloatArray, shapeType: Int, offset: Float) {
        Matrix.setIdentityM(drawMatrix, 0)

        // Translate to final position
        Matrix.translateM(drawMatrix, 0, x, y, z)

        Matrix.rotateM(drawMatrix, 0, rotateZ, 0f, 0f, 1f) // Sway on Z axis

        Matrix.rotateM(drawMatrix, 0, tiltY, 0f, 1f, 0f) // Tilt Y
        Matrix.rotateM(drawMatrix, 0, tiltX, 1f, 0f, 0f) // Tilt X

        // The pivot is set by offset: with 0.5 the quad spans y from -sizeY to 0, so it hangs
        // below its pivot; with -0.5 it spans 0 to sizeY, so rotations swing it around its base.
        Matrix.translateM(drawMatrix, 0, 0f, -offset * sizeY, 0f)
        
        Matrix.scaleM(drawMatrix, 0, sizeX, sizeY, 1f)

        Matrix.multiplyMM(mvpScratch, 0, vpMatrix, 0, drawMatrix, 0)

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpScratch, 0)
        GLES20.glUniform4fv(colorBottomLocation, 1, colorBottom, 0)
        GLES20.glUniform4fv(colorTopLocation, 1, colorTop, 0)
        GLES20.glUniform1i(shapeTypeLocation, shapeType)
        
        // Each textured shape uses its own texture unit; shape types not listed here bind no
        // texture.
        when (shapeType) {
            5 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, leafTexture)
                GLES20.glUniform1i(leafTextureLocation, 0)
            }
            1 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, petalTexture)
                GLES20.glUniform1i(petalTextureLocation, 1)
            }
            6 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pistilTexture)
                GLES20.glUniform1i(pistilTextureLocation, 2)
            }
            4 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, grassTexture)
                GLES20.glUniform1i(grassTextureLocation, 3)
            }
            7 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                GLES20.glUniform1i(bananaTextureLocation, 4)
            }
            8 -> {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE5)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                GLES20.glUniform1i(fernTextureLocation, 5)
            }
        }


        // Draws the six indices of the shared quad using whatever program and attributes
        // onDrawFrame made current.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadIndices.size, GLES20.GL_UNSIGNED_SHORT, indexBuffer)
    }


    override fun onHandCountChanged(count: Int) {}

    override fun onPanMoved(normalizedX: Float, normalizedY: Float) {}

    /**
     * The landmark, face, handedness and pose lists are only handed to ListValidators; none of
     * these callbacks changes rendering state.
     */
    override fun onHandLandmarks(list: List<*>) {
        ListValidators.checkLandmarks(list)
    }

    override fun onGestureReset() {}

    override fun onHandWorldLandmarks(list: List<*>) {
        ListValidators.checkLandmarkList(list)
    }

    override fun onFaces(list: List<*>) {
        ListValidators.checkFaces(list)
    }

    override fun onNoHands() {}

    override fun onHandVisibilityChanged(visible: Boolean) {}

    override fun onHandedness(list: List<*>) {
        ListValidators.checkHandednesses(list)
    }

    override fun onPoseLandmarks(list: List<*>) {
        ListValidators.checkPoses(list)
    }

    override fun onSwipeLeft(confidence: Float) {}

    override fun onSwipeRight(confidence: Float) {}

    override fun onHandCircle() {}


    /**
     * Confidence is ignored; a closed hand switches growthTime to shrinking.
     */
    override fun onHandClosed(confidence: Float) {
        handState = 0
    }


    /**
     * An open hand resumes growth from the current growthTime.
     */
    override fun onHandOpened(confidence: Float) {
        handState = 1
    }

    override fun onHand2Closed(confidence: Float) {}

    override fun onHand2Opened(confidence: Float) {}

    override fun onIndexAndMiddleFingersCross() {}

    override fun onRotateLeft(strength: Float) {}

    override fun onRotateRight(strength: Float) {}

    override fun onPickImage() {}

    override fun onUnPickImage() {}


    override fun onCloserClosedHand(distance: Float) {
    }

    override fun onFarAwayClosedHand(distance: Float) {
    }

    override fun onOneFinger() {
    }

    override fun onTwoFingers() {
    }

    override fun onThreeFingers() {
    }

    companion object {

        /**
         * Direct buffer of 4 bytes per float in native order, rewound so GL reads from the first
         * element.
         */
        @JvmStatic
        fun createFloatBuffer(data: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(data)
                position(0)
            }

        /**
         * Returns the shader handle, or logs the info log, deletes the shader and returns 0 when
         * compilation failed.
         */
        @JvmStatic
        fun compileShader(type: Int, source: String): Int {
            val shader = BufferUtils.loadShader(type, source)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                Log.e("FlowersRenderer", GLES20.glGetShaderInfoLog(shader))
                GLES20.glDeleteShader(shader)
                return 0
            }
            return shader
        }

        /**
         * Uploads level 0 of the bitmap with linear filtering and no mipmaps, then recycles the
         * bitmap; it throws if GL returned no texture name. The bitmaps built in this class are
         * 512, 256 and 128 × 512 px, all powers of two.
         */
        @JvmStatic
        fun loadTexture(bitmap: Bitmap): Int {
            val textureHandle = IntArray(1)
            GLES20.glGenTextures(1, textureHandle, 0)
            if (textureHandle[0] != 0) {
                BitmapFactory.Options().inScaled = false
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0])
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                bitmap.recycle()
            }
            val texture = textureHandle[0]
            if (texture == 0) {
                throw RuntimeException("Error loading texture.")
            }
            return texture
        }

        @JvmStatic
        fun parseSizePairs(point: Pair<List<String>, List<String>>) {
            val (lines, szStrs) = point
            // Every "f" is removed before parsing, so "150f" becomes 150, and any unparsable
            // string falls back to 100.
            val sizes = szStrs.map { it.replace("f", "").toFloatOrNull() ?: 100f }
            NaturalTextLayout(lines, sizes)
        }
    }
}
