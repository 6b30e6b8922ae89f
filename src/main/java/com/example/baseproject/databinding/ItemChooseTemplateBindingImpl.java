/*
 * Concrete choose-template item binding with no variables to bind. Its only instance state is
 * mDirtyFlags: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it,
 * all under the instance lock. sViewsWithIds lists the layout's views by ID.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.imageview.ShapeableImageView;

public class ItemChooseTemplateBindingImpl extends ItemChooseTemplateBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray viewsWithIds = new SparseIntArray();
    // Thirteen view IDs map to slots 1 to 13. Seven of them have fields in
    // ItemChooseTemplateBinding: thumb, clHot, tvHot, clNew, iconCount, tvImageCount and lockView.
    // cv1, v1, llTitle, name, llCount and loadingPreview have entries here but no field.
    viewsWithIds.put(R.id.cv1, 1);
    viewsWithIds.put(R.id.thumb, 2);
    viewsWithIds.put(R.id.clHot, 3);
    viewsWithIds.put(R.id.tvHot, 4);
    viewsWithIds.put(R.id.clNew, 5);
    viewsWithIds.put(R.id.v1, 6);
    viewsWithIds.put(R.id.llTitle, 7);
    viewsWithIds.put(R.id.name, 8);
    viewsWithIds.put(R.id.llCount, 9);
    viewsWithIds.put(R.id.iconCount, 10);
    viewsWithIds.put(R.id.tvImageCount, 11);
    viewsWithIds.put(R.id.lockView, 12);
    viewsWithIds.put(R.id.loadingPreview, 13);
    sViewsWithIds = viewsWithIds;
  }

  public long mDirtyFlags;

  public ItemChooseTemplateBindingImpl(DataBindingComponent bindingComponent, View root,
      ConstraintLayout clHot, ConstraintLayout clNew, ImageView iconCount, TextView tvHot,
      ShapeableImageView thumb, TextView tvImageCount, View lockView) {
    super(bindingComponent, root, clHot, clNew, iconCount, tvHot, thumb, tvImageCount, lockView);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single dirty bit, and any nonzero value counts as pending.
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
    // No variable is declared, so any variableId is accepted and the value is dropped.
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
