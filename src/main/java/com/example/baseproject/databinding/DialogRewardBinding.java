/*
 * Declares the data-binding type for the reward dialog, exposing two LinearLayout containers and
 * two text views and no binding variables. Inflating and binding go through the library's default
 * component, and subclasses supply the binding logic.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogRewardBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llGoPremium;

  @NonNull
  public final LinearLayout llWatchAds;

  @NonNull
  public final TextView tvGoPremium;

  @NonNull
  public final TextView tvWatchAds;

  public DialogRewardBinding(DataBindingComponent _bindingComponent, View _root,
      LinearLayout llGoPremium, LinearLayout llWatchAds, TextView tvGoPremium,
      TextView tvWatchAds) {
    // Zero observed local fields, so the library tracks no observable objects for this layout.
    super((Object) _bindingComponent, _root, 0);
    this.llGoPremium = llGoPremium;
    this.llWatchAds = llWatchAds;
    this.tvGoPremium = tvGoPremium;
    this.tvWatchAds = tvWatchAds;
  }

  @NonNull
  public static DialogRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // The layout id decides which concrete binding the library creates; it is returned as this
    // type.
    return ViewDataBinding.<DialogRewardBinding>inflateInternal(inflater, R.layout.dialog_reward, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRewardBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRewardBinding>inflateInternal(inflater, R.layout.dialog_reward, null, false, component);
  }

  public static DialogRewardBinding bind(@NonNull View view) {
    // Casts the library's binding for this view to this type.
    return (DialogRewardBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_reward);
  }
}
