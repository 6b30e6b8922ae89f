/*
 * Concrete binding for dialog_other_issue that only tracks whether a rebind is pending.
 * invalidateAll sets the dirty word and requests a rebind, executeBindings clears it, and
 * hasPendingBindings tests it. setVariable accepts only variable id 1.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class DialogOtherIssueBindingImpl extends DialogOtherIssueBinding {

    /**
     * Six ids get the indexes 1 to 6. The ids do not share names with the holder's fields, and
     * btnNext and btnCancel have no field.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_title, 1);
        sViewsWithIds.put(R.id.llIssue1, 2);
        sViewsWithIds.put(R.id.edtOtherIssue, 3);
        sViewsWithIds.put(R.id.tvCount, 4);
        sViewsWithIds.put(R.id.btnNext, 5);
        sViewsWithIds.put(R.id.btnCancel, 6);
    }

    /**
     * Touched only inside synchronized(this) by the methods of this class.
     */
    public long mDirtyFlags;

    public DialogOtherIssueBindingImpl(DataBindingComponent bindingComponent, View root, TextView messageTitle,
            TextView issueLabel, EditText otherIssueInput, TextView issueCount) {
        super(bindingComponent, root, messageTitle, issueLabel, otherIssueInput, issueCount);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces earlier flags with the single bit of value 2.
            mDirtyFlags = 0x2L;
        }
        // Called once the lock is released.
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A null value passes the cast, while a non-Integer throws ClassCastException. Any other
        // id returns false.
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
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing is written to views, so this reset is the whole binding pass.
            mDirtyFlags = 0;
        }
    }
}
