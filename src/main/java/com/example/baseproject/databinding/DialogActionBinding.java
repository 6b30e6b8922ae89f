/*
 * Binds the action dialog layout. inflate builds the tree from R.layout.dialog_action, then bind
 * fetches the OK button and the actions RecyclerView by id and wraps them with the root
 * ConstraintLayout. bind stops at the first view that is missing and throws a NullPointerException
 * carrying that view's resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class DialogActionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnOk;

  @NonNull
  public final RecyclerView rcvActions;

  public DialogActionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnOk,
      @NonNull RecyclerView rcvActions) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.rcvActions = rcvActions;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand only on request; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.btnOk;
      ImageView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.rcvActions;
      RecyclerView rcvActions = ViewBindings.findChildViewById(rootView, id);
      if (rcvActions == null) {
        break missingId;
      }

      // tvTitle has to be present for bind to succeed, but it is not stored, so the binding
      // exposes no title view.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws after all three lookups have
      // passed.
      return new DialogActionBinding((ConstraintLayout) rootView, btnOk, rcvActions);
    }
    // If btnOk is found but rcvActions is not, id is R.id.rcvActions here, and the message names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
