/*
 * Binds a trending detail item layout that carries no bound expressions. A static table gives
 * thirty-four view ids the indexes 1 to 34. The constructor forwards the root and twenty-three
 * typed child views to the parent binding, including a media3 PlayerView, a TextureView and a
 * Lottie animation view. Rebind state is one flags word guarded by the object's lock:
 * invalidateAll marks it dirty and requests a rebind, hasPendingBindings tests it, and
 * executeBindings only clears it because there are no expressions to apply.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

public class ItemTrendingDetailBindingImpl extends ItemTrendingDetailBinding  {

    /**
     * Indexes follow the order of the put calls, so videoSurfaceView gets 1 and lo_native_ad gets
     * 34. An id missing from the table reads back as 0 from SparseIntArray.get.
     */
    public static final SparseIntArray viewIdIndexes = new SparseIntArray();

    static {
        // A reordered or inserted entry shifts the index that every later id receives.
        viewIdIndexes.put(R.id.videoSurfaceView, 1);
        viewIdIndexes.put(R.id.videoContainerHorizontal, 2);
        viewIdIndexes.put(R.id.aspectRatioFrameLayoutHorizontal, 3);
        viewIdIndexes.put(R.id.videoViewHorizontal, 4);
        viewIdIndexes.put(R.id.thumb, 5);
        viewIdIndexes.put(R.id.anim_loading, 6);
        viewIdIndexes.put(R.id.ic_pause, 7);
        viewIdIndexes.put(R.id.clDirectionUser, 8);
        viewIdIndexes.put(R.id.llUser, 9);
        viewIdIndexes.put(R.id.ivAvatar, 10);
        viewIdIndexes.put(R.id.llHeart, 11);
        viewIdIndexes.put(R.id.ivHeart, 12);
        viewIdIndexes.put(R.id.tvHeart, 13);
        viewIdIndexes.put(R.id.llComment, 14);
        viewIdIndexes.put(R.id.ivComment, 15);
        viewIdIndexes.put(R.id.tvComment, 16);
        viewIdIndexes.put(R.id.llRepost, 17);
        viewIdIndexes.put(R.id.ivRepost, 18);
        viewIdIndexes.put(R.id.tvRepost, 19);
        viewIdIndexes.put(R.id.llMore, 20);
        viewIdIndexes.put(R.id.ivMore, 21);
        viewIdIndexes.put(R.id.detailVideo, 22);
        viewIdIndexes.put(R.id.clTitle, 23);
        viewIdIndexes.put(R.id.tvName, 24);
        viewIdIndexes.put(R.id.ivImage, 25);
        viewIdIndexes.put(R.id.tvImageCount, 26);
        viewIdIndexes.put(R.id.useTemplate, 27);
        viewIdIndexes.put(R.id.imageView5, 28);
        viewIdIndexes.put(R.id.buttonConfirm, 29);
        viewIdIndexes.put(R.id.tvContent, 30);
        viewIdIndexes.put(R.id.ivMusic, 31);
        viewIdIndexes.put(R.id.tvMusic, 32);
        viewIdIndexes.put(R.id.loPlayer, 33);
        viewIdIndexes.put(R.id.lo_native_ad, 34);
    }

    /**
     * The root is followed by twenty-three child views, defaultBinding0 through defaultBinding22,
     * passed unchanged and in order to the parent. The parent's parameters are positional, so the
     * types and order must match it exactly. For example, the Lottie view must come first and the
     * TextureView last.
     */
    public ItemTrendingDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull LottieAnimationView defaultBinding0, @NonNull AspectRatioFrameLayout defaultBinding1, @NonNull TextView defaultBinding2, @NonNull ImageView defaultBinding3, @NonNull ImageFilterView defaultBinding4, @NonNull ImageView defaultBinding5, @NonNull LinearLayout defaultBinding6, @NonNull LinearLayout defaultBinding7, @NonNull LinearLayout defaultBinding8, @NonNull LinearLayout defaultBinding9, @NonNull FrameLayout defaultBinding10, @NonNull Group defaultBinding11, @NonNull ImageView defaultBinding12, @NonNull TextView defaultBinding13, @NonNull TextView defaultBinding14, @NonNull TextView defaultBinding15, @NonNull TextView defaultBinding16, @NonNull TextView defaultBinding17, @NonNull TextView defaultBinding18, @NonNull ConstraintLayout defaultBinding19, @NonNull FrameLayout defaultBinding20, @NonNull PlayerView defaultBinding21, @NonNull TextureView defaultBinding22) {
        super(bindingComponent, root, defaultBinding0, defaultBinding1, defaultBinding2, defaultBinding3, defaultBinding4, defaultBinding5, defaultBinding6, defaultBinding7, defaultBinding8, defaultBinding9, defaultBinding10, defaultBinding11, defaultBinding12, defaultBinding13, defaultBinding14, defaultBinding15, defaultBinding16, defaultBinding17, defaultBinding18, defaultBinding19, defaultBinding20, defaultBinding21, defaultBinding22);
    }

    /**
     * 0x1 means a full rebind is due and 0 means none is due. Both values are written only under
     * the instance lock.
     */
    public long dirtyFlags;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The flag is written inside the lock first. The rebind request comes after the lock
            // is released, so the flag is already visible to hasPendingBindings when the request
            // is made.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // The check sits inside the lock so that it cannot race with executeBindings clearing
            // the flag. The false result is returned after the lock is released.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
                // No variable id is examined and nothing is kept. The result is true for every
                // call.
                boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change notification is ignored with false.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // With no binding expressions, executing the bindings just marks the binding clean
            // again.
            dirtyFlags = 0;
        }
    }
}
