/*
 * Declares the data-binding holder for the dialog_issue layout: a title, seven issue rows each
 * with an icon, and an llOther row. The static inflate and bind methods hand the layout id and the
 * default binding component to ViewDataBinding, which creates the concrete binding, so callers get
 * this abstract type back. The constructor reports zero observable local fields to the base class,
 * so no observable objects are tracked. The views are stored once in final fields and then read by
 * callers.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogIssueBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final ImageView ivIssue1;

  @NonNull
  public final ImageView ivIssue2;

  @NonNull
  public final ImageView ivIssue3;

  @NonNull
  public final ImageView ivIssue4;

  @NonNull
  public final ImageView ivIssue5;

  @NonNull
  public final ImageView ivIssue6;

  @NonNull
  public final ImageView ivIssue7;

  @NonNull
  public final LinearLayout llIssue1;

  @NonNull
  public final LinearLayout llIssue2;

  @NonNull
  public final LinearLayout llIssue3;

  @NonNull
  public final LinearLayout llIssue4;

  @NonNull
  public final LinearLayout llIssue5;

  @NonNull
  public final LinearLayout llIssue6;

  @NonNull
  public final LinearLayout llIssue7;

  @NonNull
  public final LinearLayout llOther;

  /**
   * Views arrive already resolved and in a fixed order: the title, seven icons, seven rows, then
   * llOther. Swapping two arguments of the same type would still compile but would wire the wrong
   * view to a field.
   */
  public DialogIssueBinding(DataBindingComponent _bindingComponent, View _root,
      TextView messageTitle, ImageView ivIssue1, ImageView ivIssue2, ImageView ivIssue3,
      ImageView ivIssue4, ImageView ivIssue5, ImageView ivIssue6, ImageView ivIssue7,
      LinearLayout llIssue1, LinearLayout llIssue2, LinearLayout llIssue3, LinearLayout llIssue4,
      LinearLayout llIssue5, LinearLayout llIssue6, LinearLayout llIssue7, LinearLayout llOther) {
    // Zero is the count of observable local fields, so the base class never has a field whose
    // changes should reach onFieldChange.
    super((Object) _bindingComponent, _root, 0);
    this.messageTitle = messageTitle;
    this.ivIssue1 = ivIssue1;
    this.ivIssue2 = ivIssue2;
    this.ivIssue3 = ivIssue3;
    this.ivIssue4 = ivIssue4;
    this.ivIssue5 = ivIssue5;
    this.ivIssue6 = ivIssue6;
    this.ivIssue7 = ivIssue7;
    this.llIssue1 = llIssue1;
    this.llIssue2 = llIssue2;
    this.llIssue3 = llIssue3;
    this.llIssue4 = llIssue4;
    this.llIssue5 = llIssue5;
    this.llIssue6 = llIssue6;
    this.llIssue7 = llIssue7;
    this.llOther = llOther;
  }

  @NonNull
  public static DialogIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id tells the data-binding framework which binding to build for the inflated view.
    // When attachToRoot is true the new view is added to root, and the default component set
    // through DataBindingUtil is used.
    return (DialogIssueBinding)ViewDataBinding.<DialogIssueBinding>inflateInternal(inflater, R.layout.dialog_issue, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout parameters and stays detached until
    // the caller adds it somewhere.
    return (DialogIssueBinding)ViewDataBinding.<DialogIssueBinding>inflateInternal(inflater, R.layout.dialog_issue, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogIssueBinding bind(@NonNull View view) {
    // Wraps a view already inflated from dialog_issue; the layout id selects the binding that
    // matches it.
    return (DialogIssueBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_issue);
  }
}
