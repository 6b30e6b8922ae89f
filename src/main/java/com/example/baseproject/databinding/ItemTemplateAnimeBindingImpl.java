/*
 * The concrete binding for the item_template_anime layout. It declares no variables and no
 * observed fields, so its binding state is one dirty flag: invalidateAll sets it and asks for a
 * rebind, and executeBindings only clears it.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemTemplateAnimeBindingImpl extends ItemTemplateAnimeBinding  {

    // View ids mapped to their binding indexes
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // 1 while a rebind is pending, 0 once bindings have run
    public long dirtyFlags;
    static {
        // Indexes start at 1 and follow the listed order, from cv1 at 1 to tvHandSign at 10.
        sViewsWithIds.put(R.id.cv1, 1);
        sViewsWithIds.put(R.id.ivThumb, 2);
        sViewsWithIds.put(R.id.v1, 3);
        sViewsWithIds.put(R.id.v2, 4);
        sViewsWithIds.put(R.id.v3, 5);
        sViewsWithIds.put(R.id.clHot, 6);
        sViewsWithIds.put(R.id.tvHot, 7);
        sViewsWithIds.put(R.id.clNew, 8);
        sViewsWithIds.put(R.id.tvName, 9);
        sViewsWithIds.put(R.id.tvHandSign, 10);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Writes no view properties; after one pass, hasPendingBindings reports false until
            // invalidateAll runs again.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that executeBindings and invalidateAll take when they
            // write the flag.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // The flag is set before requestRebind, so the pass it schedules sees a pending
                // state.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Stores nothing and returns true for any id and value.
        return true;
    }

    public ItemTemplateAnimeBindingImpl(DataBindingComponent component, View view,
            ConstraintLayout root, ConstraintLayout clHot, ImageView ivThumb, TextView tvHot,
            TextView tvName, View v1, View v2, View v3) {
        // Hands every view to the base constructor, which stores them in its final fields.
        super(component, view, root, clHot, ivThumb, tvHot, tvName, v1, v2, v3);
    }
}
