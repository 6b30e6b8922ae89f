/*
 * Implements the item_banner_request_template binding, which binds nothing. A single dirty flag is
 * set by invalidateAll, read by hasPendingBindings and cleared by executeBindings, and each access
 * holds the instance lock.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.baseproject.R;

public class ItemBannerRequestTemplateBindingImpl extends ItemBannerRequestTemplateBinding {

    /**
     * Maps four view ids to the indices 1 through 4. The base class has no fields for these views.
     */
    public static final SparseIntArray viewIdIndices = new SparseIntArray();
    public long dirtyFlags;

    static {
        viewIdIndices.put(R.id.bg, 1);
        viewIdIndices.put(R.id.iv_icon_left, 2);
        viewIdIndices.put(R.id.tv_title, 3);
        viewIdIndices.put(R.id.iv_icon_right, 4);
    }

    public ItemBannerRequestTemplateBindingImpl(final Object rootBindable, final View root,
                                                final int localFieldCount) {
        // Passes the caller's local field count straight to the base class.
        super(rootBindable, root, localFieldCount);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets the only dirty bit, then asks for a rebind outside the lock. The later
            // executeBindings clears the bit.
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
        // Always false, so no field change leads to a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Accepts any variable id and keeps nothing.
        return true;
    }

    @Override
    public final void executeBindings() {
        // Clearing the flag is the whole binding step, after which hasPendingBindings reports
        // false.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
