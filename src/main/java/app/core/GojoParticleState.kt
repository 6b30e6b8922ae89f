package app.core

import java.nio.FloatBuffer

/**
 * Represents the runtime state of a particle system.
 */
data class GojoParticleState(
    /**
     * Current particle positions.
     *
     * Length: 36000
     */
    @JvmField
    val positions: FloatArray = FloatArray(36000),

    /**
     * Current particle colors.
     *
     * Length: 36000
     */
    @JvmField
    val colors: FloatArray = FloatArray(36000),

    /**
     * Current particle sizes.
     *
     * Length: 12000
     */
    @JvmField
    val sizes: FloatArray = FloatArray(12000),

    /**
     * Target particle positions.
     */
    @JvmField
    val targetPositions: FloatArray = FloatArray(36000),

    /**
     * Target particle colors.
     */
    @JvmField
    val targetColors: FloatArray = FloatArray(36000),

    /**
     * Target particle sizes.
     */
    @JvmField
    val targetSizes: FloatArray = FloatArray(12000),

    /**
     * Buffer of positions for OpenGL rendering.
     */
    @JvmField
    val positionBuffer: FloatBuffer = ObjectFactory.createFloatBuffer(36000),

    /**
     * Buffer of colors for OpenGL rendering.
     */
    @JvmField
    val colorBuffer: FloatBuffer = ObjectFactory.createFloatBuffer(36000),

    /**
     * Buffer of sizes for OpenGL rendering.
     */
    @JvmField
    val sizeBuffer: FloatBuffer = ObjectFactory.createFloatBuffer(12000),

    /**
     * Current world position of the particle system.
     */
    @JvmField
    val worldPosition: Vector3 = Vector3(),

    /**
     * Target world position of the particle system.
     */
    @JvmField
    val targetWorldPosition: Vector3 = Vector3(),

    /**
     * Identifier of the currently rendered shape.
     */
    @JvmField
    var currentShape: String = "",

    /**
     * Visibility state of the particle system.
     */
    @JvmField
    var visible: Boolean = false,

    /**
     * Overall opacity of the particle system.
     */
    @JvmField
    var opacity: Float = 0.0f,

    /**
     * Rotation around the Z axis.
     */
    @JvmField
    var rotationZ: Float = 0.0f,

    /**
     * Rotation around the Y axis.
     */
    @JvmField
    var rotationY: Float = 0.0f,

    /**
     * Rotation around the X axis.
     */
    @JvmField
    var rotationX: Float = 0.0f,

    /**
     * Uniform scale factor applied to the particle system.
     */
    @JvmField
    var scale: Float = 1.0f,

    /**
     * OpenGL Vertex Buffer Object identifier for particle positions.
     */
    @JvmField
    var positionVBO: Int = 0,

    /**
     * OpenGL Vertex Buffer Object identifier for particle colors.
     */
    @JvmField
    var colorVBO: Int = 0,

    /**
     * OpenGL Vertex Buffer Object identifier for particle sizes.
     */
    @JvmField
    var sizeVBO: Int = 0
)
