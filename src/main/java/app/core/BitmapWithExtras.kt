/*
 * Pairs a bitmap with named integer extras, and its toString labels the pair as Value.
 */
package app.core

import android.graphics.Bitmap

data class BitmapWithExtras(val bitmap: Bitmap, val extras: Map<String, Int>) {
    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
