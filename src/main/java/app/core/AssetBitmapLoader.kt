/*
 * Decodes a bitmap from an app asset file, returning null on any failure.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object AssetBitmapLoader {
    fun loadBitmapFromAssets(context: Context, fileName: String): Bitmap? {
        return try {
            // use closes the asset stream even when decoding throws.
            context.assets.open(fileName).use { inputStream ->
                BitmapFactory.decodeStream(inputStream.buffered())
            }
        } catch (e: Exception) {
            null
        }
    }
}
