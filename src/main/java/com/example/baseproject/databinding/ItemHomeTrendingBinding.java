/*
 * Data-binding holder for the trending item layout that exposes one view, contentView, set once in
 * the constructor. The static factories pass the layout id and the default component to
 * ViewDataBinding and cast what it returns to this type.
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

public abstract class ItemHomeTrendingBinding extends ViewDataBinding {
  @NonNull
  public final View contentView;

  @NonNull
  public static ItemHomeTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemHomeTrendingBinding>inflateInternal(inflater, R.layout.item_home_trending, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemHomeTrendingBinding>inflateInternal(inflater, R.layout.item_home_trending, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeTrendingBinding bind(@NonNull View view) {
    return (ItemHomeTrendingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_home_trending);
  }

  public ItemHomeTrendingBinding(DataBindingComponent _bindingComponent, View _root,
      View contentView) {
    // The zero tells ViewDataBinding that this binding observes no local fields. This matches
    // onFieldChange in the subclass, which always returns false.
    super((Object) _bindingComponent, _root, 0);
    this.contentView = contentView;
  }
}
