/*
 * Binds the image-gallery layout to typed references for a back button, a next button, a divider,
 * a progress bar, two RecyclerViews and a description text. inflate creates the tree and hands it
 * to bind. bind requires each listed child id in turn and throws naming the first missing one.
 * Several field names differ from their layout ids.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * Immutable holder whose fields all point into rootView's view tree.
 */
public final class FragmentImageGalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar loading;

  /**
   * Holds the view with id rcv_all_photo.
   */
  @NonNull
  public final RecyclerView photoRecycler;

  /**
   * Holds the view with id rvImageSelected.
   */
  @NonNull
  public final RecyclerView selectedImagesRecycler;

  @NonNull
  public final TextView tvDes;

  /**
   * Assigns references only. bind is what guarantees they were all found.
   */
  public FragmentImageGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnNext, @NonNull View line,
      @NonNull ProgressBar loading, @NonNull RecyclerView photoRecycler,
      @NonNull RecyclerView selectedImagesRecycler, @NonNull TextView tvDes) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.line = line;
    this.loading = loading;
    this.photoRecycler = photoRecycler;
    this.selectedImagesRecycler = selectedImagesRecycler;
    this.tvDes = tvDes;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only. When attachToParent is true, addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw, and `id` then still holds the failing id.
    missingId: {
      // bottomSelectedImage is required to exist but is not kept.
      id = R.id.bottomSelectedImage;
      ConstraintLayout bottomSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectedImage == null) {
        break missingId;
      }

      // The btn_back id feeds the btnBack field.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rcv_all_photo;
      RecyclerView photoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (photoRecycler == null) {
        break missingId;
      }

      id = R.id.rvImageSelected;
      RecyclerView selectedImagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectedImagesRecycler == null) {
        break missingId;
      }

      // strokeTextView is required but dropped. It must be a TextView or a subclass, or the cast
      // fails.
      id = R.id.strokeTextView;
      TextView strokeTextView = ViewBindings.findChildViewById(rootView, id);
      if (strokeTextView == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout happens only after all nine lookups succeed.
      return new FragmentImageGalleryBinding((ConstraintLayout) rootView, btnBack, btnNext, line,
          loading, photoRecycler, selectedImagesRecycler, tvDes);
    }
    // The full resource name, such as package:id/loading, makes the error identify the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
