/*
 * Concrete custom-item binding with nothing to bind. mDirtyFlags is guarded by the instance lock:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.util.SparseIntArray;
import android.view.View;


public class ItemCreateCustomItemBindingImpl extends ItemCreateCustomItemBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray viewsWithIds = new SparseIntArray();
    // bgStripe is mapped to slot 1 but has no field in ItemCreateCustomItemBinding.
    viewsWithIds.put(R.id.bgStripe, 1);
    sViewsWithIds = viewsWithIds;
  }

  public long mDirtyFlags;

  public ItemCreateCustomItemBindingImpl(Object bindingComponent, View root,
      int localFieldCount) {
    // localFieldCount is passed straight through, and onFieldChange below returns false for every
    // field whatever the count.
    super(bindingComponent, root, localFieldCount);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Every variableId is reported as accepted, and no value is kept.
    return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
