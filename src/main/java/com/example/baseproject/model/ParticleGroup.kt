package com.example.baseproject.model

/**
 * If vboIds is not given, it holds only vboId. vboReadIndex starts at 0.
 */
data class ParticleGroup(
    val vboId: Int,
    val vboIds: IntArray = intArrayOf(vboId),
    var vboReadIndex: Int = 0,
    val vertexCount: Int,
    val color: FloatArray,
    val pointSize: Float,
    // Mảng tọa độ gốc
    val basePositions: FloatArray,
    // Mảng tọa độ văng ra
    val explodePositions: FloatArray,
    // Mảng tọa độ hiện tại
    val currentPositions: FloatArray,
    // shapeIndex -> posArray
    val shapeTargets: MutableMap<Int, FloatArray> = mutableMapOf(),
)
