/*
 * Data-binding form of the confirm dialog: an abstract ViewDataBinding that exposes seven views,
 * namely two buttons, a title image, a button row, the background layout and the title and content
 * texts. Both inflate overloads and bind pass R.layout.dialog_confirm and the default component
 * from DataBindingUtil to ViewDataBinding. The concrete subclass, DialogConfirmBindingImpl,
 * supplies the dirty-flag handling.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogConfirmBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final AppCompatImageView imgTitle;

  @NonNull
  public final LinearLayout layoutBtn;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The parameter order differs from the field order: btnCancel, btnConfirm, imgTitle, layoutBtn,
   * bgView, tvTitle, tvContent. Callers must pass the views in exactly that order, or fields get
   * swapped.
   */
  public DialogConfirmBinding(DataBindingComponent _bindingComponent, View _root,
      AppCompatButton btnCancel, AppCompatButton btnConfirm,
      AppCompatImageView imgTitle, LinearLayout layoutBtn, ConstraintLayout bgView,
      AppCompatTextView tvTitle, AppCompatTextView tvContent) {
    // The 0 tells ViewDataBinding that there are no local observable fields to track.
    super(_bindingComponent, _root, 0);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.imgTitle = imgTitle;
    this.layoutBtn = layoutBtn;
    this.bgView = bgView;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot goes straight to the library's inflateInternal, which does the attaching
    // itself.
    return ViewDataBinding.<DialogConfirmBinding>inflateInternal(inflater, R.layout.dialog_confirm, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload, with no parent and no attach.
    return ViewDataBinding.<DialogConfirmBinding>inflateInternal(inflater, R.layout.dialog_confirm, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogConfirmBinding bind(@NonNull View view) {
    // Unlike the inflate overloads, this one carries no @NonNull, and the library's result is cast
    // to this type.
    return (DialogConfirmBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.dialog_confirm);
  }
}
