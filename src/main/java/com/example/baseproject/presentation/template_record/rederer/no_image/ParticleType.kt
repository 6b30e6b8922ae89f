package com.example.baseproject.presentation.template_record.rederer.no_image

/**
 * The decoration layers an [app.core.EffectConfig] can ask the Christmas tree for, in the order
 * the tree builds them: twinkling cubes, garland lines, gift orbs, candy leaves and star spheres.
 */
enum class ParticleType {
    CUBE,
    LINE,
    ORB,
    LEAF,
    SPHERE
}
