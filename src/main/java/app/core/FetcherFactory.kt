/*
 * Builds a fetcher for one kind of data, chosen by the kind fixed at construction. Each kind casts
 * data to one type (Uri, Bitmap, ByteBuffer, Drawable or File) and builds the matching fetcher,
 * passing a variant number when fetcher classes are shared. Data of the wrong type throws
 * ClassCastException at the cast.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import java.nio.ByteBuffer

class FetcherFactory(
    private val kind: Int
) : Factory2 {
    override fun create(data: Any, options: FetchOptions): Fetcher? {
        when (kind) {
            // Kinds 0 and 3 and the default all read a Uri but return null unless their own check
            // passes: the ImageUtils.isAndroidAsset test, or a content or android.resource scheme.
            0 -> return if (ImageUtils.isAndroidAsset(data as Uri)) ContentUriFetcher(data, options, 0) else null
            1 -> {
                return DrawableFetcher(
                    data as Bitmap,
                    options,
                    0,
                )
            }
            2 -> return DrawableFetcher(data as ByteBuffer, options, 1)
            3 -> return if ((data as Uri).scheme == "content") ContentUriFetcher(data, options, 1) else null
            4 -> {
                return DrawableFetcher(
                    data as Drawable,
                    options,
                    2,
                )
            }
            5 -> {
                return FileFetcher(
                    data as File,
                )
            }
            else -> return if ((data as Uri).scheme == "android.resource") ContentUriFetcher(data, options, 2) else null
        }
    }
}
