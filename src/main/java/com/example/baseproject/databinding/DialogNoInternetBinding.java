/*
 * Gives typed access to the views of the dialog_no_internet layout. The inflate overloads inflate
 * the layout, may attach it to a parent, and pass the root to bind. bind requires five child views
 * and keeps the confirm button, the image and the message text beside the root; btnCancel and
 * tv_title are checked but not stored. The fields are final and set once.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class DialogNoInternetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonConfirm;

  @NonNull
  public final ImageView imgGif;

  /**
   * Looked up under the id tv_message.
   */
  @NonNull
  public final TextView tvMessage;

  public DialogNoInternetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonConfirm, @NonNull ImageView imgGif, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.imgGif = imgGif;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root, not the parent, comes back. The parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_no_internet, parent, false);
    if (attachToParent) {
      // Added here, after inflation, so that bind still receives the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoInternetBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise the id of the first missing one is reported.
    int id;
    // Lookups run in this order and stop at the first missing id. For example, a layout without
    // btnCancel fails before buttonConfirm is checked, even though only later views are stored.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      TextView buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.imgGif;
      // Typed as a plain ImageView here, so any ImageView subclass under this id is accepted.
      ImageView imgGif = ViewBindings.findChildViewById(rootView, id);
      if (imgGif == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout at the layout's root.
      return new DialogNoInternetBinding((ConstraintLayout) rootView, buttonConfirm, imgGif,
          tvMessage);
    }
    // The numeric id still holds the failed lookup and is turned into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
