/*
 * Gives typed access to the privacy dialog's two option containers and two image views, rooted in
 * a NestedScrollView. Both inflate overloads end in bind, which checks five children in turn,
 * keeps four, and throws with the first missing view's resource name. The built object never
 * changes afterwards.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class DialogResultPrivacyBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to NestedScrollView; getRoot returns it.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout btnPrivate;

  @NonNull
  public final ConstraintLayout btnPublic;

  @NonNull
  public final ImageView rtoPrivate;

  @NonNull
  public final ImageView rtoPublic;

  public DialogResultPrivacyBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout btnPrivate, @NonNull ConstraintLayout btnPublic,
      @NonNull ImageView rtoPrivate, @NonNull ImageView rtoPublic) {
    this.rootView = rootView;
    this.btnPrivate = btnPrivate;
    this.btnPublic = btnPublic;
    this.rtoPrivate = rtoPrivate;
    this.rtoPublic = rtoPublic;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResultPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResultPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; with attachToParent true the root is then added to parent, which must not
    // be null in that case.
    View root = inflater.inflate(R.layout.dialog_result_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResultPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the absent view.
    missingId: {
      id = R.id.btnPrivate;
      ConstraintLayout btnPrivate = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivate == null) {
        break missingId;
      }

      id = R.id.btnPublic;
      ConstraintLayout btnPublic = ViewBindings.findChildViewById(rootView, id);
      if (btnPublic == null) {
        break missingId;
      }

      id = R.id.rtoPrivate;
      ImageView rtoPrivate = ViewBindings.findChildViewById(rootView, id);
      if (rtoPrivate == null) {
        break missingId;
      }

      id = R.id.rtoPublic;
      ImageView rtoPublic = ViewBindings.findChildViewById(rootView, id);
      if (rtoPublic == null) {
        break missingId;
      }

      id = R.id.tvPrivacyTitle;
      // This title must be present for bind to succeed, though no field holds it.
      TextView tvPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a NestedScrollView, even when
      // all five children were found.
      return new DialogResultPrivacyBinding((NestedScrollView) rootView, btnPrivate, btnPublic,
          rtoPrivate, rtoPublic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a view lacking both rtoPrivate and rtoPublic is reported for rtoPrivate only, since
    // that one is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
