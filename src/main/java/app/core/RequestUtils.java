/*
 * Holds the image loader's default configuration, plus two request helpers. One chooses a boolean
 * from a request's precision, sizing and target. The other picks a drawable from an explicit
 * instance, a resource ID or a fallback.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import coil.request.CachePolicy;
import coil.size.Precision;

import com.google.android.material.imageview.ShapeableImageView;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.Dispatchers;

public abstract class RequestUtils {
    public static final ImageLoaderConfig defaults;

    static {
        CachePolicy policy;
        // The main-immediate dispatcher comes first and the IO dispatcher fills the next three
        // slots. The single ENABLED policy fills all three trailing policy slots.
        defaults = new ImageLoaderConfig(Dispatchers.getMain().getImmediate(), Dispatchers.getIO(), Dispatchers.getIO(), Dispatchers.getIO(),
                TransitionDefaults.factory, Precision.AUTOMATIC, BitmapDefaults.config, true, false, null, null, null, policy = CachePolicy.ENABLED, policy,
                policy);
    }

    public static final boolean shouldReuseDrawable(ImageRequestConfig imageRequestConfig) {
        // Ordinal 0 returns false and ordinal 1 returns true, while any ordinal above 2 throws.
        // Ordinal 2 returns true in two cases. One is when the error resolver is null and the size
        // source is a ScreenSizeSource. The other is when the target's image view is non-null and
        // is the very view of a ViewSizeSource.
        int ordinal = imageRequestConfig.precision.ordinal();
        boolean z = false;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                DefinedOptions definedOptions = imageRequestConfig.error;
                SizeSource sizeSource = imageRequestConfig.sizeResolver;
                if (definedOptions.resolver != null || !(sizeSource instanceof ScreenSizeSource)) {
                    AnimatedDrawableObserver animatedDrawableObserver = imageRequestConfig.target;
                    if (animatedDrawableObserver == null || !(sizeSource instanceof ViewSizeSource)) {
                        return z;
                    }
                    ShapeableImageView shapeableImageView = animatedDrawableObserver.imageView;
                    if (shapeableImageView == null || shapeableImageView != ((ViewSizeSource) sizeSource).view) {
                        return z;
                    }
                }
            }
            z = true;
        }
        return z;
    }

    public static final Drawable resolveDrawable(ImageRequestConfig imageRequestConfig, Drawable drawable, Integer num, Drawable drawable2) {
        Drawable contextDrawable;
        // An explicit drawable wins. Otherwise a resource ID is used, and ID 0 means none, so it
        // returns null. A nonzero ID that resolves to nothing throws. With no ID, drawable2 is
        // returned, and it may be null.
        if (drawable != null) {
            return drawable;
        }
        if (num != null) {
            if (num.intValue() == 0) {
                return null;
            }
            Drawable contextDrawable2 = contextDrawable = AppCompatResources.getDrawable(imageRequestConfig.context, num.intValue());
            if (contextDrawable2 == null) {
                throw new IllegalStateException(StringUtils.concat(num.intValue(), "Invalid resource ID: ").toString());
            }
        } else {
            contextDrawable = drawable2;
        }
        return contextDrawable;
    }
}
