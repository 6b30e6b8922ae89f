/*
 * Binds the item_category_choose_template layout and exposes its categoryName text view as a
 * public final field. A binding comes from one of two sources. The inflate factories inflate the
 * layout through ViewDataBinding with DataBindingUtil's default component. bind attaches to a view
 * that already holds this layout.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


public abstract class ItemCategoryChooseTemplateBinding extends ViewDataBinding {
  @NonNull
  public final TextView categoryName;

  public ItemCategoryChooseTemplateBinding(DataBindingComponent bindingComponent, View root,
      TextView categoryName) {
    // The Object cast selects the ViewDataBinding constructor, and 0 declares that no observable
    // fields are tracked.
    super((Object) bindingComponent, root, 0);
    this.categoryName = categoryName;
  }

  @NonNull
  public static ItemCategoryChooseTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_category_choose_template, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryChooseTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // This works like the three-argument inflate with no parent and attachToRoot false, so the
    // caller must add the returned root to a view hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_category_choose_template, null, false, component);
  }

  public static ItemCategoryChooseTemplateBinding bind(@NonNull View view) {
    return (ItemCategoryChooseTemplateBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_category_choose_template);
  }
}
