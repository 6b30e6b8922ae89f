/*
 * Abstract data-binding base for the item_template_anime layout, exposing its named views as final
 * fields. The static inflate methods go through ViewDataBinding.inflateInternal with the default
 * DataBindingComponent, and bind maps an existing view through ViewDataBinding.bind for this
 * layout id. ItemTemplateAnimeBindingImpl extends this class, passing each view to this
 * constructor.
 */
package com.example.baseproject.databinding;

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

import com.example.baseproject.R;

public abstract class ItemTemplateAnimeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHot;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvHot;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  @NonNull
  public final View v3;

  @NonNull
  public final ConstraintLayout root;

  public ItemTemplateAnimeBinding(DataBindingComponent component, View view,
      ConstraintLayout root, ConstraintLayout clHot, ImageView ivThumb, TextView tvHot,
      TextView tvName, View v1, View v2, View v3) {
    // The final 0 is the local field count, so this binding observes no observable fields.
    super((Object) component, view, 0);
    // root, the layout's top ConstraintLayout, is kept separately from clHot, which is a nested
    // ConstraintLayout.
    this.root = root;
    this.clHot = clHot;
    this.ivThumb = ivThumb;
    this.tvHot = tvHot;
    this.tvName = tvName;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
  }

  @NonNull
  public static ItemTemplateAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which stays null unless the app sets one.
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // Inflates against root and attaches only when attachToRoot is true.
    return ViewDataBinding.<ItemTemplateAnimeBinding>inflateInternal(inflater, R.layout.item_template_anime, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTemplateAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<ItemTemplateAnimeBinding>inflateInternal(inflater, R.layout.item_template_anime, null, false, component);
  }

  public static ItemTemplateAnimeBinding bind(@NonNull View view) {
    // The cast depends on the binding that ViewDataBinding.bind returns for this layout id.
    return (ItemTemplateAnimeBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_template_anime);
  }
}
