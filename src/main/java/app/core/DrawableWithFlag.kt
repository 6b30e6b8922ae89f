/*
 * Pairs a drawable with a selected flag, compared by value as a data class.
 */
package app.core

import android.graphics.drawable.Drawable

data class DrawableWithFlag(
    val drawable: Drawable,
    val selected: Boolean
)
