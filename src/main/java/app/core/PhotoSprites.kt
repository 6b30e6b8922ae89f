package app.core

/**
 * A photo on a ring drawn by [SpriteDrawer]: it rests at ([baseX], 0, [baseZ]) on the ring and
 * eases from its current position ([x], [y], [z]) and [scale] toward the targets of the drawer's
 * mode. [groupId] is the photo's index (the drawer's highlightIndex picks it), [baseSize] its
 * width over height, and [active] latches once the photo has been shown in front with its own
 * texture.
 */
abstract class RingSprite(
    val baseX: Float,
    val baseZ: Float,
    var x: Float,
    var z: Float,
    val textureId: Int,
    val groupId: Int,
    val baseSize: Float
) {
    var y = 0f
    var scale = 0f
    var active = false
}

/** The cake's photos (drawer type 0). */
class Spark(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)

/** The lily's photos (drawer type 1). */
class Ember(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)

/** Photos of drawer type 2. */
class Smoke(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)

/** Photos of drawer type 3. */
class Bubble(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)

/** Photos of drawer type 4. */
class Flake(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)

/** Photos of drawer type 5 (and any other type). */
class Glow(baseX: Float, baseZ: Float, x: Float, z: Float, textureId: Int, groupId: Int, baseSize: Float) :
    RingSprite(baseX, baseZ, x, z, textureId, groupId, baseSize)
