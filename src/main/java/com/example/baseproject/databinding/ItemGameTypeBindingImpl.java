/*
 * Concrete game type item binding that tracks pending work in one dirty flag. invalidateAll sets
 * the flag and requests a rebind, hasPendingBindings reports it, and executeBindings clears it
 * without writing to any view.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.example.baseproject.R;

public class ItemGameTypeBindingImpl extends ItemGameTypeBinding  {

    /**
     * Static table from view id to index, filled once when the class loads; here it has a single
     * entry.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {

        viewIds.put(R.id.name, 1);

    }

    public long dirtyFlags;

    @Override
    public final boolean hasPendingBindings() {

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

    public ItemGameTypeBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
