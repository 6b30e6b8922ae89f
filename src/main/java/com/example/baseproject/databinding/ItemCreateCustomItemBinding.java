/*
 * Binds the item_create_custom_item layout without exposing any of its views or declaring
 * variables, so beyond the root it offers no view references. The inflate factories go through
 * ViewDataBinding with DataBindingUtil's default component, and bind wraps a view that already
 * holds the layout.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


public abstract class ItemCreateCustomItemBinding extends ViewDataBinding {
  @NonNull
  public static ItemCreateCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_create_custom_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCreateCustomItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_create_custom_item, null, false, component);
  }

  public static ItemCreateCustomItemBinding bind(@NonNull View view) {
    return (ItemCreateCustomItemBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_create_custom_item);
  }

  /**
   * Unlike the other bindings here, this constructor takes the component as Object and passes the
   * caller's local field count straight to ViewDataBinding.
   */
  public ItemCreateCustomItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
