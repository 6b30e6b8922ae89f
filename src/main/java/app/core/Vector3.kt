package app.core

/**
 * The mutable 3-float vector of the renderers (set, copyFrom, lerpTo) under the name
 * GojoParticleState and GojoRenderer use; it is [Vector3Data].
 */
typealias Vector3 = Vector3Data
