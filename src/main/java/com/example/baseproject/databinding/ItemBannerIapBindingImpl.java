/*
 * Implements the item_banner_iap binding with no variables and no bound expressions. Its only
 * state is dirtyFlags, which invalidateAll sets, hasPendingBindings reads and executeBindings
 * clears. Every access to that flag holds the instance lock, so a set on one thread and a clear on
 * another cannot interleave.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemBannerIapBindingImpl extends ItemBannerIapBinding {

    /**
     * Maps five view ids to the indices 1 through 5, including bgGreen and bgYellow, which have no
     * fields in the base class. The static block fills it once, when the class loads.
     */
    public static final SparseIntArray viewIdIndices = new SparseIntArray();
    public long dirtyFlags;

    static {
        viewIdIndices.put(R.id.bgGreen, 1);
        viewIdIndices.put(R.id.tvUnlock, 2);
        viewIdIndices.put(R.id.bgYellow, 3);
        viewIdIndices.put(R.id.tvUnlockPrice, 4);
        viewIdIndices.put(R.id.tvCancel, 5);
    }

    public ItemBannerIapBindingImpl(final DataBindingComponent rootBindable,
                                    final View root,
                                    final TextView tvCancel,
                                    final TextView tvUnlock,
                                    final TextView tvUnlockPrice) {
        super(rootBindable, root, tvCancel, tvUnlock, tvUnlockPrice);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1L is the only bit ever set. requestRebind, called after the lock is released,
            // schedules a later executeBindings, which clears it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // There are no observable fields, so this returns false and no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Reports any variable id as accepted but stores nothing, so the call has no effect on the
        // views.
        return true;
    }

    @Override
    public final void executeBindings() {
        // Only clears the flag and touches no view. After this runs, hasPendingBindings returns
        // false until the next invalidateAll.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
