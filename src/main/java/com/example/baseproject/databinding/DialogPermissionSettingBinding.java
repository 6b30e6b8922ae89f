/*
 * Gives typed access to the views of the dialog_permission_setting layout. The inflate overloads
 * inflate the layout, may attach it to a parent, and pass the root to bind. bind requires five
 * child views and keeps only the cancel and confirm buttons beside the root. The image, message
 * and title are checked but not stored. The fields are final and set once.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

public final class DialogPermissionSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView buttonConfirm;

  public DialogPermissionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView buttonConfirm) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.buttonConfirm = buttonConfirm;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root, while the parent still shapes its
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_permission_setting, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the value handed to bind equal to the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionSettingBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise the id of the first missing one is reported.
    int id;
    // Stops at the first id that is not found. For example, if tv_message is absent, tv_title is
    // never looked up and the error names tv_message.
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
      // Typed as LottieAnimationView here, so the view under imgGif must be that class or a
      // subclass.
      LottieAnimationView imgGif = ViewBindings.findChildViewById(rootView, id);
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

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogPermissionSettingBinding((ConstraintLayout) rootView, btnCancel,
          buttonConfirm);
    }
    // Converts the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
