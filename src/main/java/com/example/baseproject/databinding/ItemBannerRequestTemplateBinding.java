/*
 * Declares the data-binding base for item_banner_request_template, with no view fields and no
 * variables. Inflation and binding go to ViewDataBinding with this layout id and the default
 * component, and the result is cast to this type.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

/**
 * A data binding for item_banner_request_template.xml
 */
public abstract class ItemBannerRequestTemplateBinding extends ViewDataBinding {
  /**
   * Unlike ItemBannerIapBinding, the local field count comes from the caller and is not fixed at
   * 0.
   */
  public ItemBannerRequestTemplateBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemBannerRequestTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching to root, when requested, is done inside inflateInternal, not by a manual addView.
    return ViewDataBinding.<ItemBannerRequestTemplateBinding>inflateInternal(inflater, R.layout.item_banner_request_template, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerRequestTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemBannerRequestTemplateBinding>inflateInternal(inflater, R.layout.item_banner_request_template, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemBannerRequestTemplateBinding bind(@NonNull View view) {
    // Not marked NonNull. The cast applies to whatever ViewDataBinding.bind returns for this view
    // and layout id.
    return (ItemBannerRequestTemplateBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_banner_request_template);
  }
}
