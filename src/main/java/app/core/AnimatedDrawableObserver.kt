/*
 * Keeps an animated drawable in a ShapeableImageView running only while its lifecycle owner is
 * started. onStart and onStop set the started flag and call refreshAnimation, which starts or
 * stops the current drawable if it is Animatable. setImage stops the old drawable, swaps in the
 * new one and applies the flag to it. Observers on the same image view compare equal.
 */
package app.core

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.imageview.ShapeableImageView

class AnimatedDrawableObserver(val imageView: ShapeableImageView) : DefaultLifecycleObserver {
    var started = false

    fun refreshAnimation() {
        val drawable = imageView.drawable
        // A drawable that is not Animatable, or a null drawable, is left alone.
        val animatable = drawable as? Animatable ?: return
        if (started) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    fun setImage(drawable: Drawable?) {
        val current: Drawable? = imageView.drawable
        val animatable: Animatable? = current as? Animatable
        if (animatable != null) {
            // The outgoing drawable is stopped first, so it does not keep animating after it is
            // replaced.
            animatable.stop()
        }
        imageView.setImageDrawable(drawable)
        refreshAnimation()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is AnimatedDrawableObserver -> false
        else -> imageView == other.imageView
    }

    override fun hashCode(): Int = imageView.hashCode()

    override fun onStart(owner: LifecycleOwner) {
        started = true
        refreshAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        refreshAnimation()
    }
}
