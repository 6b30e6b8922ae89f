package app.core

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Tells [listener] whether a template image loaded (true) or failed (false); Glide still shows the
 * resource or the error drawable itself.
 */
class GlideRequestListener<T : Any>(private val listener: ((isSuccess: Boolean) -> Unit)?) : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        listener?.invoke(false)
        return false
    }

    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        listener?.invoke(true)
        return false
    }
}
