/*
 * Concrete binding for item_music that keeps a single dirty flag and sets no view values.
 * invalidateAll marks it dirty and asks for a rebind, hasPendingBindings reports the flag, and
 * executeBindings clears it. Each of these reads or writes dirtyFlags under this object's monitor,
 * so a rebind on the UI thread and an invalidation from another thread see one value.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;
import com.example.baseproject.helper.view.CartoonTextView;

public class ItemMusicBindingImpl extends ItemMusicBinding {
    public long dirtyFlags;

    /**
     * Maps each listed view resource ID to a 1-based index, filled once when the class loads.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.bgStroke, 1);
        viewIds.put(R.id.img_song, 2);
        viewIds.put(R.id.img_mask, 3);
        viewIds.put(R.id.img_play, 4);
        viewIds.put(R.id.song_name, 5);
    }

    public ItemMusicBindingImpl(DataBindingComponent bindingComponent, View root, View bgStroke,
            ImageFilterView songImage, ImageView maskImage, ImageFilterView playImage,
            ConstraintLayout songsCl, CartoonTextView songName) {
        super(bindingComponent, root, bgStroke, songImage, maskImage, playImage, songsCl, songName);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for every variableId and stores nothing, so setting any variable leaves the
        // views as they are.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
