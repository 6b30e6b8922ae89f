/*
 * Tests whether a trail's gap below distance exceeds the owner's trailSpeed; every kind value
 * applies the same test.
 */
package app.core

class DistanceFilter(
    private val distance: Float,
    private val owner: FlowerVfxRenderer,
    private val kind: Int
) : (Trail) -> Boolean {
    override fun invoke(trail: Trail): Boolean {
        // Distance 10, position 4, trailSpeed 5: 10 - 4 = 6 > 5, so true.
        return when (kind) {
            0 -> {
                ({ p: Trail ->
                    distance - p.position > owner.trailSpeed
                })(trail)
            }

            else -> {
                ({ p: Trail ->
                    distance - p.position > owner.trailSpeed
                })(trail)
            }
        }
    }
}
