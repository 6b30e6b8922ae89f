package app.core

import java.nio.FloatBuffer

/**
 * Represents the runtime state of a particle system.
 *
 * Sized for 14000 particles: position and color arrays hold three floats each, sizes one. Data
 * class equality compares these arrays by reference.
 */
data class ParticleSystemState(
    val positions: FloatArray = FloatArray(14000 * 3),
    val colors: FloatArray = FloatArray(14000 * 3),
    val sizes: FloatArray = FloatArray(14000),
    val targetPositions: FloatArray = FloatArray(14000 * 3),
    val targetColors: FloatArray = FloatArray(14000 * 3),
    val targetSizes: FloatArray = FloatArray(14000),
    val positionBuffer: FloatBuffer = ObjectFactory.allocateFloatBuffer(14000 * 3),
    val colorBuffer: FloatBuffer = ObjectFactory.allocateFloatBuffer(14000 * 3),
    val sizeBuffer: FloatBuffer = ObjectFactory.allocateFloatBuffer(14000),
    val worldPosition: Vector3Data = Vector3Data(),
    val targetWorldPosition: Vector3Data = Vector3Data(),
    var rotationZ: Float = 0f,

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
