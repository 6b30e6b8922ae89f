package app.core

/**
 * The sprite shape an ornament layer ([BaseGradientIcon]) draws its points with: [id] goes to the
 * scene shader's uIsStar selector, and [count] is how many ornaments of the kind hang on the tree.
 */
sealed class ShapeType(val id: Int, val count: Int)

/** Plain round ornaments. */
object DefaultShapeType : ShapeType(0, 40)

object Palette : ShapeType(1, 30)

object SmileyFace : ShapeType(2, 12)

object Flare : ShapeType(3, 30)

object CrystalSword : ShapeType(4, 12)
