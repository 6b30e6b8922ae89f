/*
 * Declares the data-binding holder for the dialog_other_issue layout: a title, a label, a text
 * input and a count text. The inflate and bind methods give ViewDataBinding the layout id and the
 * default binding component, which create the concrete binding. Zero observable fields are passed
 * to the base class.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogOtherIssueBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final TextView issueLabel;

  @NonNull
  public final EditText otherIssueInput;

  @NonNull
  public final TextView issueCount;

  /**
   * The order is title, label, input, count; the two TextViews after the title are easy to swap by
   * mistake.
   */
  public DialogOtherIssueBinding(DataBindingComponent _bindingComponent, View _root,
      TextView messageTitle, TextView issueLabel, EditText otherIssueInput, TextView issueCount) {
    super((Object) _bindingComponent, _root, 0);
    this.messageTitle = messageTitle;
    this.issueLabel = issueLabel;
    this.otherIssueInput = otherIssueInput;
    this.issueCount = issueCount;
  }

  @NonNull
  public static DialogOtherIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is also added to root.
    return (DialogOtherIssueBinding)ViewDataBinding.<DialogOtherIssueBinding>inflateInternal(inflater, R.layout.dialog_other_issue, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogOtherIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the view stays detached and has no parent-derived layout parameters.
    return (DialogOtherIssueBinding)ViewDataBinding.<DialogOtherIssueBinding>inflateInternal(inflater, R.layout.dialog_other_issue, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogOtherIssueBinding bind(@NonNull View view) {
    // Wraps a view already inflated from dialog_other_issue.
    return (DialogOtherIssueBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_other_issue);
  }
}
