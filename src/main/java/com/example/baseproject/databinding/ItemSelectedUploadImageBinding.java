/*
 * Gives typed access to the edit button, remove button and selected image of the
 * item_selected_upload_image layout, whose top view is a ConstraintLayout. Inflation always ends
 * in bind, which checks the three views in order and fails on the first absent one.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSelectedUploadImageBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind gets it by casting the passed view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final ShapeableImageView imgSelected;

  public ItemSelectedUploadImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEdit, @NonNull ImageView btnRemove,
      @NonNull ShapeableImageView imgSelected) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnRemove = btnRemove;
    this.imgSelected = imgSelected;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree detached; the caller must add getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedUploadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching stays manual
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_selected_upload_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedUploadImageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // The lookups run btnEdit, btnRemove, imgSelected; if btnRemove is missing, the break skips
    // the imgSelected lookup and the return, and id names btnRemove.
    missingId: {
      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      ImageView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.imgSelected;
      ShapeableImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a top view of any other type throws
      // ClassCastException here.
      return new ItemSelectedUploadImageBinding((ConstraintLayout) rootView, btnEdit, btnRemove,
          imgSelected);
    }
    // Turns the numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
