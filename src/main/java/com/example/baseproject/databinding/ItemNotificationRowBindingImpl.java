/*
 * Concrete binding for item_notification_row that tracks one dirty flag and writes no values to
 * its views. invalidateAll sets the flag under this object's lock and requests a rebind.
 * executeBindings clears it under the same lock, which turns hasPendingBindings back to false.
 * onFieldChange always returns false, matching the zero observed fields passed up in the base
 * constructor.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemNotificationRowBindingImpl extends ItemNotificationRowBinding {
    public long dirtyFlags;

    /**
     * Links each of the four row view IDs to a 1-based index, filled once when the class loads.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.rlAvatar, 1);
        viewIds.put(R.id.ivAvatar, 2);
        viewIds.put(R.id.tvMessage, 3);
        viewIds.put(R.id.ivThumbPreview, 4);
    }

    public ItemNotificationRowBindingImpl(DataBindingComponent bindingComponent, View root,
            ConstraintLayout rlAvatar, ImageFilterView avatar, ImageView thumbPreview,
            TextView message) {
        super(bindingComponent, root, rlAvatar, avatar, thumbPreview, message);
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
