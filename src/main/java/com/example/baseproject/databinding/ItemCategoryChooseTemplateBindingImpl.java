/*
 * Concrete category-choose item binding with no variables to bind. Its only state is mDirtyFlags:
 * invalidateAll sets it and requests a rebind, hasPendingBindings reads it, and executeBindings
 * clears it, each under the instance lock.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;


public class ItemCategoryChooseTemplateBindingImpl extends ItemCategoryChooseTemplateBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.categoryName, 1);
    sViewsWithIds = viewsWithIds;
  }

  public long mDirtyFlags;

  public ItemCategoryChooseTemplateBindingImpl(DataBindingComponent bindingComponent, View root,
      TextView categoryName) {
    super(bindingComponent, root, categoryName);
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
    // No variable is declared, so the value is discarded, yet true is returned for every
    // variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    // No view is written here; clearing the flag is the whole rebind, and after it
    // hasPendingBindings reports false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
