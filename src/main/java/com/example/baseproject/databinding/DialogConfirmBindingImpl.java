/*
 * Concrete confirm-dialog binding that tracks pending work in one long, mDirtyFlags, guarded by
 * synchronized(this). invalidateAll sets the flag and asks for a rebind. hasPendingBindings
 * reports whether the flag is nonzero, and executeBindings clears it without touching any view, so
 * no view is ever updated from here.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class DialogConfirmBindingImpl extends DialogConfirmBinding  {

    /**
     * Pairs each of the seven view ids with its own int, from 1 to 7, in the order listed.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bgView, 1);
        sViewsWithIds.put(R.id.imgTitle, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvContent, 4);
        sViewsWithIds.put(R.id.layoutBtn, 5);
        sViewsWithIds.put(R.id.btnCancel, 6);
        sViewsWithIds.put(R.id.btnConfirm, 7);
    }

    /**
     * Passes every view through unchanged in the parent's parameter order.
     */
    public DialogConfirmBindingImpl(DataBindingComponent bindingComponent, View root,
            AppCompatButton btnCancel, AppCompatButton btnConfirm, AppCompatImageView imgTitle,
            LinearLayout layoutBtn, ConstraintLayout bgView, AppCompatTextView tvTitle,
            AppCompatTextView tvContent) {
        super(bindingComponent, root, btnCancel, btnConfirm, imgTitle, layoutBtn, bgView, tvTitle, tvContent);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Sets the flag under the lock before requesting a rebind, so hasPendingBindings
                // reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending; only executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, so no field change ever schedules a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock as invalidateAll keeps a flag set by another thread
            // from being half-seen.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public long mDirtyFlags;
}
