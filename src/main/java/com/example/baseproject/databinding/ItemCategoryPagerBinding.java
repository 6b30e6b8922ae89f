/*
 * Binds the item_category_pager layout and exposes two of its views: llNoData, a LinearLayout, and
 * rcvTemplate, a RecyclerView. The inflate factories build the binding through ViewDataBinding
 * with DataBindingUtil's default component. bind wraps a view that already carries this layout. No
 * variables or observable fields are declared.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;


public abstract class ItemCategoryPagerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RecyclerView rcvTemplate;

  public ItemCategoryPagerBinding(DataBindingComponent bindingComponent, View root,
      LinearLayout llNoData, RecyclerView rcvTemplate) {
    // The 0 means no local observable fields, so nothing in this binding is watched for changes.
    super((Object) bindingComponent, root, 0);
    this.llNoData = llNoData;
    this.rcvTemplate = rcvTemplate;
  }

  @NonNull
  public static ItemCategoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_category_pager, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // A null parent with attach false returns an unattached root, and the caller must place it in
    // a view hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_category_pager, null, false, component);
  }

  public static ItemCategoryPagerBinding bind(@NonNull View view) {
    return (ItemCategoryPagerBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_category_pager);
  }
}
