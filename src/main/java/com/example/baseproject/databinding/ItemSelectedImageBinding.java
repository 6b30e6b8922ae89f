/*
 * Gives typed access to the five named child views of the item_selected_image layout, whose top
 * view is a ConstraintLayout. Both inflate methods end in bind, and bind can also wrap a view tree
 * that already exists. bind looks up each child by id in a fixed order and builds the instance
 * only when all five are found; otherwise it throws, naming the first id it could not find.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSelectedImageBinding implements ViewBinding {
  /**
   * The layout's top view; getRoot returns it, and bind gets it by casting the view it was given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDeleteSelected;

  @NonNull
  public final ImageView icPlus;

  @NonNull
  public final ShapeableImageView imgSelected;

  @NonNull
  public final ShapeableImageView ivBorder;

  @NonNull
  public final TextView tvIndexImage;

  public ItemSelectedImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteSelected, @NonNull ImageView icPlus,
      @NonNull ShapeableImageView imgSelected, @NonNull ShapeableImageView ivBorder,
      @NonNull TextView tvIndexImage) {
    this.rootView = rootView;
    this.btnDeleteSelected = btnDeleteSelected;
    this.icPlus = icPlus;
    this.imgSelected = imgSelected;
    this.ivBorder = ivBorder;
    this.tvIndexImage = tvIndexImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and its layout params come from no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the view; adding happens next, and only when asked.
    View root = inflater.inflate(R.layout.item_selected_image, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; the one-argument inflate always passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedImageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break below skips the return and lands on the throw, with id still naming the lookup
    // that failed; if icPlus is absent, the message names its resource and the later ids are never
    // searched.
    missingId: {
      id = R.id.btnDeleteSelected;
      ImageView btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.icPlus;
      ImageView icPlus = ViewBindings.findChildViewById(rootView, id);
      if (icPlus == null) {
        break missingId;
      }

      id = R.id.imgSelected;
      ShapeableImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.ivBorder;
      ShapeableImageView ivBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivBorder == null) {
        break missingId;
      }

      id = R.id.tvIndexImage;
      TextView tvIndexImage = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top view is not a ConstraintLayout.
      return new ItemSelectedImageBinding((ConstraintLayout) rootView, btnDeleteSelected, icPlus,
          imgSelected, ivBorder, tvIndexImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
