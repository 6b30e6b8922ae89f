/*
 * Data-binding holder for the native trending item, exposing a content view and two FrameLayouts
 * that the constructor stores. The inflate overloads and bind all go through ViewDataBinding with
 * the layout id and the default component. The caller chooses whether the view is attached to
 * root.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class ItemHomeTrendingNativeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adsLayout;

  @NonNull
  public final View contentView;

  @NonNull
  public final FrameLayout viewLayout;

  @NonNull
  public static ItemHomeTrendingNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemHomeTrendingNativeBinding>inflateInternal(inflater, R.layout.item_home_trending_native, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeTrendingNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemHomeTrendingNativeBinding>inflateInternal(inflater, R.layout.item_home_trending_native, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeTrendingNativeBinding bind(@NonNull View view) {
    return (ItemHomeTrendingNativeBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_home_trending_native);
  }

  /**
   * The argument order is contentView, adsLayout, viewLayout, which differs from the order the
   * fields are declared in, so callers must pass them in the order listed here.
   */
  public ItemHomeTrendingNativeBinding(DataBindingComponent _bindingComponent, View _root,
      View contentView, FrameLayout adsLayout, FrameLayout viewLayout) {
    // Zero local fields: nothing here is observed for changes.
    super((Object) _bindingComponent, _root, 0);
    this.contentView = contentView;
    this.adsLayout = adsLayout;
    this.viewLayout = viewLayout;
  }
}
