/*
 * Holds state for up to 14000 particles. Positions and colors take three floats per particle and
 * sizes take one. Each has a current and a target array and a FloatBuffer of the same length,
 * alongside the current and target world positions and a Z rotation.
 */
package app.core

import java.nio.FloatBuffer

/**
 * The generated equals compares FloatArray properties by reference, so two states are equal only
 * when they share the same arrays.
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
    var rotationZ: Float = 0f
)
