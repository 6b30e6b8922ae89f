/*
 * Finds the views of a layout whose root is a FrameLayout holding a container FrameLayout and a
 * close ImageView. The public constructor collects the three views with mapBindings, and the
 * private one hands them to the base class. The layout has no values to bind, so executeBindings
 * only clears the pending flag.
 */
package com.sdk.android_xcore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.sdk.android_xcore.R;

/** The layout has no binding expressions: binding only finds the views. */
public class DialogNativeAdBindingImpl extends DialogNativeAdBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the bindings array: the container goes to slot 1 and
    // btn_close to slot 2, while slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.btn_close, 2);
  }

  /**
   * Starts with all bits set, so a rebind is pending from the start; invalidateAll then narrows it
   * to the single bit 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DialogNativeAdBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DialogNativeAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed fields, and that count is why onFieldChange never reports a
    // change.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (FrameLayout) bindings[1]);
    ((FrameLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
