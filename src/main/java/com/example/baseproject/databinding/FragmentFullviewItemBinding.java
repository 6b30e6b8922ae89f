/*
 * Gives typed access to the views of the fragment_fullview_item layout: a back ImageView plus two
 * parallel sets of CardView, AspectRatioFrameLayout and TextureView, one of them suffixed
 * Horizontal. Construction follows one path: inflate builds the layout and calls bind, and bind
 * resolves every id. It then either returns a binding with all fields non-null or throws a
 * NullPointerException naming the first absent id.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentFullviewItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayout;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal;

  @NonNull
  public final ImageView imgBack;

  /**
   * In this binding videoGroup is a CardView, while the edit-post binding types its videoGroup as
   * a ConstraintLayout; each binding's declared type must match its own layout.
   */
  @NonNull
  public final CardView videoGroup;

  @NonNull
  public final CardView videoGroupHorizontal;

  @NonNull
  public final TextureView videoView;

  @NonNull
  public final TextureView videoViewHorizontal;

  /**
   * The order must match the call in bind. The paired views share types (two
   * AspectRatioFrameLayouts, two CardViews, two TextureViews), so swapped arguments would compile
   * and mix up the Horizontal and non-Horizontal views.
   */
  public FragmentFullviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal,
      @NonNull ImageView imgBack, @NonNull CardView videoGroup,
      @NonNull CardView videoGroupHorizontal, @NonNull TextureView videoView,
      @NonNull TextureView videoViewHorizontal) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.aspectRatioFrameLayoutHorizontal = aspectRatioFrameLayoutHorizontal;
    this.imgBack = imgBack;
    this.videoGroup = videoGroup;
    this.videoGroupHorizontal = videoGroupHorizontal;
    this.videoView = videoView;
    this.videoViewHorizontal = videoViewHorizontal;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens afterwards through addView, so
    // the binding's root is always the inflated view.
    View root = inflater.inflate(R.layout.fragment_fullview_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullviewItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break leaves this block with id set to the lookup that failed; the code after the block
    // runs only in that case.
    missingId: {
      id = R.id.aspectRatioFrameLayout;
      AspectRatioFrameLayout aspectRatioFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayout == null) {
        break missingId;
      }

      id = R.id.aspectRatioFrameLayoutHorizontal;
      AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayoutHorizontal == null) {
        break missingId;
      }

      // This layout uses the id imgBack, unlike the img_back id that the edit-post binding reads
      // for its field of the same name.
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.videoGroup;
      CardView videoGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoGroup == null) {
        break missingId;
      }

      id = R.id.videoGroupHorizontal;
      CardView videoGroupHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (videoGroupHorizontal == null) {
        break missingId;
      }

      id = R.id.videoView;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewHorizontal;
      TextureView videoViewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (videoViewHorizontal == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new FragmentFullviewItemBinding((ConstraintLayout) rootView, aspectRatioFrameLayout,
          aspectRatioFrameLayoutHorizontal, imgBack, videoGroup, videoGroupHorizontal, videoView,
          videoViewHorizontal);
    }
    // getResourceName gives a package:type/entry name for the failing id; a missing videoView, for
    // example, produces a message ending in id/videoView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
