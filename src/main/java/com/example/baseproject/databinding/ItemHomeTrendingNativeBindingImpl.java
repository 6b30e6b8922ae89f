/*
 * Concrete native trending item binding whose only state is one dirty flag. invalidateAll sets the
 * flag before requesting a rebind, and executeBindings clears it without touching any view.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemHomeTrendingNativeBindingImpl extends ItemHomeTrendingNativeBinding  {

    /**
     * Two view ids map to indices 1 and 2, filled once in the static initializer below.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {

        viewIds.put(R.id.viewAds, 1);

        viewIds.put(R.id.view, 2);

    }

    public long dirtyFlags;

    @Override
    public final boolean hasPendingBindings() {

        // Reads the flag under the same lock that invalidateAll and executeBindings use. A call
        // racing with them therefore sees either the old or the new value, never a torn long.
        synchronized(this){
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public ItemHomeTrendingNativeBindingImpl(DataBindingComponent bindingComponent, View root, View contentView,
            FrameLayout adsLayout, FrameLayout viewLayout) {
        super(bindingComponent, root, contentView, adsLayout, viewLayout);
    }

}
