/*
 * Holds the outcome of an image load, made of a drawable that may be null, the request config that
 * produced it, and a throwable. The first two are exposed through the ImageRequest overrides, and
 * all three are compared by value.
 */
package app.core

import android.graphics.drawable.Drawable

class DrawableLoadResult(
    val drawable: Drawable?,
    val request: ImageRequestConfig,
    val error: Throwable) : ImageRequest() {
    override fun drawable(): Drawable? {
        return drawable
    }

    override fun request(): ImageRequestConfig {
        return request
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is DrawableLoadResult) {
            if (drawable == other.drawable && request == other.request && error == other.error) {
                return true
            }
        }
        return false
    }

    /**
     * Folds the fields as (d*31 + r)*31 + e, with d taken as 0 for a null drawable, so results
     * that equals treats as equal hash the same.
     */
    override fun hashCode(): Int {
        val drawableHash = (drawable?.hashCode() ?: 0) * 31
        val requestHash = (request.hashCode() + drawableHash) * 31
        return error.hashCode() + requestHash
    }
}
