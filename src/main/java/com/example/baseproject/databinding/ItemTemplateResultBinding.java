/*
 * Abstract data-binding base for the item_template_result layout. It exposes the top
 * ConstraintLayout, a nested result container, a cover image, top and bottom rows, title and count
 * text, a thumbnail and a divider. Instances come from inflateInternal with the default
 * DataBindingComponent, or from ViewDataBinding.bind on an existing view, then cast to this type.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class ItemTemplateResultBinding extends ViewDataBinding {
  /**
   * A nested ConstraintLayout, distinct from root, the layout's top view.
   */
  @NonNull
  public final ConstraintLayout clResult;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ShapeableImageView ivThumb;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout root;

  public ItemTemplateResultBinding(DataBindingComponent component, View view,
      ConstraintLayout root, ConstraintLayout clResult, ImageView ivCover, LinearLayout llTop,
      LinearLayout llBottom, TextView tvTitle, ShapeableImageView ivThumb, TextView tvCount,
      View divider) {
    // Registers no local observable fields, as the final argument 0 shows.
    super((Object) component, view, 0);
    this.root = root;
    this.clResult = clResult;
    this.ivCover = ivCover;
    this.llTop = llTop;
    this.llBottom = llBottom;
    this.tvTitle = tvTitle;
    this.ivThumb = ivThumb;
    this.tvCount = tvCount;
    this.divider = divider;
  }

  @NonNull
  public static ItemTemplateResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ItemTemplateResultBinding>inflateInternal(inflater, R.layout.item_template_result, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateResultBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // Same as the three-argument form with a null root and no attaching.
    return ViewDataBinding.<ItemTemplateResultBinding>inflateInternal(inflater, R.layout.item_template_result, null, false, component);
  }

  public static ItemTemplateResultBinding bind(@NonNull View view) {
    // Binds a tree that already exists by layout id and casts the result to this type.
    return (ItemTemplateResultBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_template_result);
  }
}
