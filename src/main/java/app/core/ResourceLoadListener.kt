/*
 * Drawable listener whose ready and cleared callbacks both ignore their events.
 */
package app.core

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource

class ResourceLoadListener : ResourceListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, dataSource: DataSource) {

    }

    override fun onLoadCleared(target: Destroyable) {

    }

}
