/*
 * Declares the data-binding base for item_banner_iap. It exposes three TextViews and hands
 * inflation and binding to ViewDataBinding with the default DataBindingComponent. The object
 * returned for this layout is cast to this type, and per-instance behavior such as dirty tracking
 * lives in a subclass like ItemBannerIapBindingImpl.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

/**
 * A data binding for item_banner_iap.xml
 */
public abstract class ItemBannerIapBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvUnlock;

  @NonNull
  public final TextView tvUnlockPrice;

  public ItemBannerIapBinding(DataBindingComponent _bindingComponent, View _root,
      TextView tvCancel, TextView tvUnlock, TextView tvUnlockPrice) {
    // The 0 is the count of local observable fields, so nothing is registered for change tracking.
    super((Object) _bindingComponent, _root, 0);
    this.tvCancel = tvCancel;
    this.tvUnlock = tvUnlock;
    this.tvUnlockPrice = tvUnlockPrice;
  }

  @NonNull
  public static ItemBannerIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike the view bindings in this package, inflation, attaching to root and finding the views
    // all happen inside inflateInternal.
    return ViewDataBinding.<ItemBannerIapBinding>inflateInternal(inflater, R.layout.item_banner_iap, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerIapBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemBannerIapBinding>inflateInternal(inflater, R.layout.item_banner_iap, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Not marked NonNull. The cast applies to whatever ViewDataBinding.bind returns for this view
   * and layout id.
   */
  public static ItemBannerIapBinding bind(@NonNull View view) {
    return (ItemBannerIapBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_banner_iap);
  }
}
