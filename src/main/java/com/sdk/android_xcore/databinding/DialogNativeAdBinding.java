/*
 * Gives the native ad dialog's close button and ad container as fields, with inflation and binding
 * done through ViewDataBinding and the default DataBindingComponent. Both inflate overloads end in
 * inflateInternal with the dialog_native_ad layout id; bind wraps a view already inflated from
 * that layout.
 */
package com.sdk.android_xcore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.sdk.android_xcore.R;

/**
 * Data-binding base of dialog_native_ad (the native ad dialog): the ad's container and the close
 * button. The concrete class is DialogNativeAdBindingImpl, made by the SDK's DataBinderMapperImpl.
 */
public abstract class DialogNativeAdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout container;

  protected DialogNativeAdBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.container = container;
  }

  @NonNull
  public static DialogNativeAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<DialogNativeAdBinding>inflateInternal(inflater, R.layout.dialog_native_ad, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not resolved against any container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  /**
   * The result is cast to this type on the assumption that the layout id maps to this binding
   * class.
   */
  public static DialogNativeAdBinding bind(@NonNull View view) {
    return (DialogNativeAdBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.dialog_native_ad);
  }
}
