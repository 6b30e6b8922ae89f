/*
 * View binding for item_edit_selected_photo that keeps only its ConstraintLayout root. bind still
 * verifies that icEdit and thumb_gallery exist under that root, in that order, and throws
 * NullPointerException naming the first one missing. The views it finds are not stored, so no
 * field gives access to them.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemEditSelectedPhotoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemEditSelectedPhotoBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root for bind, and addView attaches it
    // when asked.
    View root = inflater.inflate(R.layout.item_edit_selected_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditSelectedPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icEdit;
      ImageView icEdit = ViewBindings.findChildViewById(rootView, id);
      if (icEdit == null) {
        break missingId;
      }

      id = R.id.thumb_gallery;
      ShapeableImageView thumbGallery = ViewBindings.findChildViewById(rootView, id);
      if (thumbGallery == null) {
        break missingId;
      }

      // This is reached only when both lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemEditSelectedPhotoBinding((ConstraintLayout) rootView);
    }
    // id still holds the ID whose lookup failed, and it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
