/*
 * Concrete trending item binding that keeps only a dirty flag. With no variables or observed
 * fields, a rebind just clears the flag and leaves every view as inflated.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class ItemHomeTrendingBindingImpl extends ItemHomeTrendingBinding  {

    /**
     * Maps five view ids to indices 1 through 5, in the order listed, once at class load.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {

        viewIds.put(R.id.thumb_test, 1);

        viewIds.put(R.id.loading, 2);

        viewIds.put(R.id.thumb, 3);

        viewIds.put(R.id.txt_des, 4);

        viewIds.put(R.id.view, 5);

    }

    /**
     * Zero means nothing is pending, and invalidateAll sets it to 1. Every read and write happens
     * while synchronized on this binding.
     */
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
        // Every variable id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public ItemHomeTrendingBindingImpl(DataBindingComponent bindingComponent, View root, View contentView) {
        super(bindingComponent, root, contentView);
    }

}
