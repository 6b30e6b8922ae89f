/*
 * Binds a template result item layout that has no bound expressions. A static table maps thirteen
 * view ids to the indexes 1 to 13, and the constructor hands the root and nine child views to the
 * parent binding. A single flags word records whether a rebind is pending: invalidateAll sets it,
 * hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;
import com.google.android.material.imageview.ShapeableImageView;

public class ItemTemplateResultBindingImpl extends ItemTemplateResultBinding  {

    /**
     * Each id is numbered by its position in this list, from 1 to 13. SparseIntArray.get returns 0
     * for an id that was never put here.
     */
    public static final SparseIntArray viewIdIndexes = new SparseIntArray();

    static {
        viewIdIndexes.put(R.id.cv1, 1);
        viewIdIndexes.put(R.id.thumb, 2);
        viewIdIndexes.put(R.id.clHot, 3);
        viewIdIndexes.put(R.id.tvHot, 4);
        viewIdIndexes.put(R.id.clNew, 5);
        viewIdIndexes.put(R.id.v1, 6);
        viewIdIndexes.put(R.id.llTitle, 7);
        viewIdIndexes.put(R.id.name, 8);
        viewIdIndexes.put(R.id.llCount, 9);
        viewIdIndexes.put(R.id.iconCount, 10);
        viewIdIndexes.put(R.id.tvImageCount, 11);
        viewIdIndexes.put(R.id.lockView, 12);
        viewIdIndexes.put(R.id.loadingPreview, 13);
    }

    /**
     * The root is followed by nine child views, which are passed on in the same order. The
     * parent's parameters are positional, so reordering these arguments would hand views to the
     * wrong slots.
     */
    public ItemTemplateResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull ConstraintLayout defaultBinding0, @NonNull ConstraintLayout defaultBinding1, @NonNull ImageView defaultBinding2, @NonNull LinearLayout defaultBinding3, @NonNull LinearLayout defaultBinding4, @NonNull TextView defaultBinding5, @NonNull ShapeableImageView defaultBinding6, @NonNull TextView defaultBinding7, @NonNull View defaultBinding8) {
        super(bindingComponent, root, defaultBinding0, defaultBinding1, defaultBinding2, defaultBinding3, defaultBinding4, defaultBinding5, defaultBinding6, defaultBinding7, defaultBinding8);
    }

    /**
     * 0x1 means everything must be rebound and 0 means nothing is pending. Every read and write
     * below happens under this object's lock.
     */
    public long dirtyFlags;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The flag is set before requestRebind runs, so hasPendingBindings reports true until
            // executeBindings clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending. Only 0x1 or 0 are ever written here.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
                // No variable id is examined and nothing is stored. The method reports true for
                // every id and value.
                boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever leads to a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so running the bindings only resets the
            // pending state to 0.
            dirtyFlags = 0;
        }
    }
}
