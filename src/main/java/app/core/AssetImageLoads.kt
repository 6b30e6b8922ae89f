package app.core

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows the animated GIF at assetPath (relative to the app's assets) in view. */
fun loadGif(context: Context, assetPath: String, view: ImageView) {
    Glide.with(context).asGif().load("file:///android_asset/$assetPath").into(view)
}

/** Shows the image (WebP, PNG ...) at assetPath (relative to the app's assets) in view. */
fun loadImage(context: Context, assetPath: String, view: ImageView) {
    Glide.with(context).load("file:///android_asset/$assetPath").into(view)
}
