/*
 * Concrete binding for dialog_issue that records in one dirty-flag word whether a rebind is
 * pending. invalidateAll sets the word and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero. No view values are written during binding.
 * setVariable accepts only variable id 1, and onFieldChange never reports a change.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class DialogIssueBindingImpl extends DialogIssueBinding {

    /**
     * Eighteen ids are paired with the indexes 1 to 18 in layout order, each row followed by its
     * icon. ivIssue8 and btnNext have entries here but no field in the holder.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_title, 1);
        sViewsWithIds.put(R.id.llIssue1, 2);
        sViewsWithIds.put(R.id.ivIssue1, 3);
        sViewsWithIds.put(R.id.llIssue2, 4);
        sViewsWithIds.put(R.id.ivIssue2, 5);
        sViewsWithIds.put(R.id.llIssue3, 6);
        sViewsWithIds.put(R.id.ivIssue3, 7);
        sViewsWithIds.put(R.id.llIssue4, 8);
        sViewsWithIds.put(R.id.ivIssue4, 9);
        sViewsWithIds.put(R.id.llIssue5, 10);
        sViewsWithIds.put(R.id.ivIssue5, 11);
        sViewsWithIds.put(R.id.llIssue6, 12);
        sViewsWithIds.put(R.id.ivIssue6, 13);
        sViewsWithIds.put(R.id.llIssue7, 14);
        sViewsWithIds.put(R.id.ivIssue7, 15);
        sViewsWithIds.put(R.id.llOther, 16);
        sViewsWithIds.put(R.id.ivIssue8, 17);
        sViewsWithIds.put(R.id.btnNext, 18);
    }

    /**
     * Zero means nothing is waiting to be bound. Every method in this class reads or writes it
     * inside synchronized(this).
     */
    public long mDirtyFlags;

    public DialogIssueBindingImpl(DataBindingComponent bindingComponent, View root, TextView messageTitle,
            ImageView ivIssue1, ImageView ivIssue2, ImageView ivIssue3, ImageView ivIssue4, ImageView ivIssue5,
            ImageView ivIssue6, ImageView ivIssue7, LinearLayout llIssue1, LinearLayout llIssue2,
            LinearLayout llIssue3, LinearLayout llIssue4, LinearLayout llIssue5, LinearLayout llIssue6,
            LinearLayout llIssue7, LinearLayout llOther) {
        super(bindingComponent, root, messageTitle, ivIssue1, ivIssue2, ivIssue3, ivIssue4, ivIssue5, ivIssue6,
                ivIssue7, llIssue1, llIssue2, llIssue3, llIssue4, llIssue5, llIssue6, llIssue7, llOther);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock so that a concurrent invalidateAll or executeBindings is seen
            // consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets the bit with value 2 and replaces any earlier flags instead of OR-ing into
            // them.
            mDirtyFlags = 0x2L;
        }
        // Called after the lock is released, so scheduling the rebind never holds this object's
        // monitor.
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this binding answers to, and returning true tells the caller
        // it was accepted. A null value casts without error, while a non-Integer throws
        // ClassCastException. Any other id returns false.
        if (1 == variableId) {
            // The value must be an Integer; it is not kept.
            Integer dialogStatus = (Integer) variable;
            return true;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the binding registered zero observable fields.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step, so hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
