/*
 * Binds the item_choose_template layout and exposes seven of its views as public final fields: the
 * clHot and clNew containers, iconCount, tvHot, thumb, tvImageCount and lockView. The inflate
 * factories create bindings through ViewDataBinding with DataBindingUtil's default component, and
 * bind creates one from a view that already holds this layout. No variables are declared, so the
 * binding sets no view content itself.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ItemChooseTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHot;

  @NonNull
  public final ConstraintLayout clNew;

  @NonNull
  public final ImageView iconCount;

  @NonNull
  public final TextView tvHot;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lockView;

  @NonNull
  public final ShapeableImageView thumb;

  @NonNull
  public final TextView tvImageCount;

  /**
   * The parameters run in a different order from the field declarations, with lockView last, after
   * tvImageCount. tvHot and tvImageCount are both TextViews, so swapping them still compiles, but
   * the views then land in the wrong fields.
   */
  public ItemChooseTemplateBinding(DataBindingComponent bindingComponent, View root,
      ConstraintLayout clHot, ConstraintLayout clNew, ImageView iconCount, TextView tvHot,
      ShapeableImageView thumb, TextView tvImageCount, View lockView) {
    super((Object) bindingComponent, root, 0);
    this.clHot = clHot;
    this.clNew = clNew;
    this.iconCount = iconCount;
    this.tvHot = tvHot;
    this.thumb = thumb;
    this.tvImageCount = tvImageCount;
    this.lockView = lockView;
  }

  @NonNull
  public static ItemChooseTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_choose_template, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChooseTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_choose_template, null, false, component);
  }

  public static ItemChooseTemplateBinding bind(@NonNull View view) {
    return (ItemChooseTemplateBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_choose_template);
  }
}
