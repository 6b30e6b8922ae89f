/*
 * Concrete pager-item binding with no bindable variables, so its rebind cycle only toggles
 * mDirtyFlags. invalidateAll marks it dirty and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether a rebind is still due.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;


public class ItemCategoryPagerBindingImpl extends ItemCategoryPagerBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray viewsWithIds = new SparseIntArray();
    // Keys the llNoData and rcvTemplate view IDs to slots 1 and 2.
    viewsWithIds.put(R.id.llNoData, 1);
    viewsWithIds.put(R.id.rcvTemplate, 2);
    sViewsWithIds = viewsWithIds;
  }

  public long mDirtyFlags;

  public ItemCategoryPagerBindingImpl(DataBindingComponent bindingComponent, View root,
      LinearLayout llNoData, RecyclerView rcvTemplate) {
    super(bindingComponent, root, llNoData, rcvTemplate);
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
    // This read takes the same lock that invalidateAll and executeBindings write under, so a flag
    // set on another thread is seen here.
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
