/*
 * The concrete binding for the item_template layout. With no variables or observed fields, a
 * rebind only resets its dirty flag. setVariable accepts every id, and onFieldChange never reports
 * a change.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.PercentageCardView;
import com.google.android.material.imageview.ShapeableImageView;

public class ItemTemplateBindingImpl extends ItemTemplateBinding  {

    // View ids mapped to their binding indexes
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // 1 while a rebind is pending, 0 once bindings have run
    public long dirtyFlags;
    static {
        // Twelve ids, indexed 1 to 12 in listing order; thumb is 2 and lockView is 12.
        sViewsWithIds.put(R.id.cv1, 1);
        sViewsWithIds.put(R.id.thumb, 2);
        sViewsWithIds.put(R.id.clHot, 3);
        sViewsWithIds.put(R.id.tvHot, 4);
        sViewsWithIds.put(R.id.clNew, 5);
        sViewsWithIds.put(R.id.v1, 6);
        sViewsWithIds.put(R.id.llTitle, 7);
        sViewsWithIds.put(R.id.name, 8);
        sViewsWithIds.put(R.id.llCount, 9);
        sViewsWithIds.put(R.id.iconCount, 10);
        sViewsWithIds.put(R.id.tvImageCount, 11);
        // lockView takes the highest index, 12.
        sViewsWithIds.put(R.id.lockView, 12);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // The only work done in a pass is clearing the flag, so views keep whatever values
            // were set on them directly.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Zero means nothing is pending; any other value returns true after the lock is
            // released.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Sets the single pending bit under the lock before the rebind is requested.
                dirtyFlags = 0x1L;
        }
        // Runs after the flag is set, so a pass started from this request finds pending work.
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since the binding has no fields to react to.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Returns true without storing anything, whatever variableId is passed.
        return true;
    }

    public ItemTemplateBindingImpl(DataBindingComponent component, View view,
            ConstraintLayout root, ConstraintLayout clHot, PercentageCardView cv1, LinearLayout llTitle,
            TextView name, ShapeableImageView thumb, TextView tvHot, View lockView) {
        // Forwards the views to ItemTemplateBinding in its parameter order.
        super(component, view, root, clHot, cv1, llTitle, name, thumb, tvHot, lockView);
    }
}
