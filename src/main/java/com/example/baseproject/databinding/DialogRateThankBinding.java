/*
 * Declares the binding type for the rate-thank dialog layout, which exposes no view fields and no
 * variables; its static methods inflate or bind that layout through the library's default
 * component.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogRateThankBinding extends ViewDataBinding {
  /**
   * Unlike the other abstract bindings here, the count of observed local fields comes from the
   * caller instead of being fixed at zero.
   */
  public DialogRateThankBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogRateThankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRateThankBinding>inflateInternal(inflater, R.layout.dialog_rate_thank, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRateThankBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRateThankBinding>inflateInternal(inflater, R.layout.dialog_rate_thank, null, false, component);
  }

  /**
   * Casts whatever the library returns for this layout to this type.
   */
  public static DialogRateThankBinding bind(@NonNull View view) {
    return (DialogRateThankBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_rate_thank);
  }
}
