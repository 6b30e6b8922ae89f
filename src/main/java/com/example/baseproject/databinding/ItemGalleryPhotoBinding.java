/*
 * Holds direct references to the three views of a gallery photo item: a check icon and two shaped
 * image views over a ConstraintLayout root. Inflating goes through bind, which resolves the views
 * in a fixed order. It stops at the first absent view and reports its resource name in a
 * NullPointerException.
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

public final class ItemGalleryPhotoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ShapeableImageView overlay;

  @NonNull
  public final ShapeableImageView thumbGallery;

  public ItemGalleryPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView check,
      @NonNull ShapeableImageView overlay, @NonNull ShapeableImageView thumbGallery) {
    this.rootView = rootView;
    this.check = check;
    this.overlay = overlay;
    this.thumbGallery = thumbGallery;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while the parent still supplies layout
    // params. Attaching happens just below, only when requested, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gallery_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // The shared id variable holds the id currently being looked up, so a failed lookup carries
    // that id out of the block. For example, if check is found but overlay is missing, id is
    // R.id.overlay at the break, and the message names overlay; thumb_gallery is never searched.
    missingId: {
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.overlay;
      ShapeableImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.thumb_gallery;
      ShapeableImageView thumbGallery = ViewBindings.findChildViewById(rootView, id);
      if (thumbGallery == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root cast requires a ConstraintLayout
      // root.
      return new ItemGalleryPhotoBinding((ConstraintLayout) rootView, check, overlay, thumbGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
