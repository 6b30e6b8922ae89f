/*
 * Concrete binding for item_recorded with a single dirty flag and no view updates. invalidateAll
 * sets the flag and requests a rebind, hasPendingBindings reads it, and executeBindings clears it.
 * Each access here happens under this object's monitor, so the three calls see one consistent
 * value across threads.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemRecordedBindingImpl extends ItemRecordedBinding {
    public long dirtyFlags;

    /**
     * Maps five view IDs to 1-based indexes when the class loads, including bgStripe and ivEye,
     * which have no field.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.bgStripe, 1);
        viewIds.put(R.id.ifvThumb, 2);
        viewIds.put(R.id.ivLock, 3);
        viewIds.put(R.id.ivEye, 4);
        viewIds.put(R.id.tvViewCount, 5);
    }

    public ItemRecordedBindingImpl(DataBindingComponent bindingComponent, View root,
            ImageFilterView thumb, ImageView lock, TextView viewCount) {
        super(bindingComponent, root, thumb, lock, viewCount);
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
        // Returns true for any variable and stores nothing.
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
