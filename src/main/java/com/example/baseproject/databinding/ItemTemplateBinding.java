/*
 * Abstract data-binding base for the item_template layout. It exposes the top ConstraintLayout, a
 * PercentageCardView, a title row, name and count text, a thumbnail and a lock view as final
 * fields. Inflation goes through ViewDataBinding.inflateInternal with the default component, and
 * bind resolves an existing view through ViewDataBinding.bind for this layout id.
 * ItemTemplateBindingImpl subclasses it.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.PercentageCardView;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class ItemTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHot;

  /**
   * PercentageCardView comes from this app's customview package.
   */
  @NonNull
  public final PercentageCardView cv1;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final ShapeableImageView thumb;

  @NonNull
  public final TextView tvHot;

  /**
   * Typed only as View, so view-specific calls need a cast.
   */
  @NonNull
  public final View lockView;

  @NonNull
  public final ConstraintLayout root;

  public ItemTemplateBinding(DataBindingComponent component, View view,
      ConstraintLayout root, ConstraintLayout clHot, PercentageCardView cv1, LinearLayout llTitle,
      TextView name, ShapeableImageView thumb, TextView tvHot, View lockView) {
    // Passing 0 as the local field count leaves no observable fields to watch.
    super((Object) component, view, 0);
    this.root = root;
    this.clHot = clHot;
    this.cv1 = cv1;
    this.llTitle = llTitle;
    this.name = name;
    this.thumb = thumb;
    this.tvHot = tvHot;
    this.lockView = lockView;
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // Attaches to root only when attachToRoot is true; otherwise root only supplies layout params.
    return ViewDataBinding.<ItemTemplateBinding>inflateInternal(inflater, R.layout.item_template, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // The tree is returned unattached, and the caller adds getRoot to a container.
    return ViewDataBinding.<ItemTemplateBinding>inflateInternal(inflater, R.layout.item_template, null, false, component);
  }

  public static ItemTemplateBinding bind(@NonNull View view) {
    // Looks up the binding for this layout id with the default component and casts it to this
    // type.
    return (ItemTemplateBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_template);
  }
}
