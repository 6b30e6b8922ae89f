/*
 * Gives typed access to the views of the record detail layout, which holds two parallel video
 * sets. Each set is an AspectRatioFrameLayout, a CardView and a TextureView, alongside two
 * TextOutlineView buttons and several image views. Inflation always goes through bind, which finds
 * every required id under the root in order. It returns an instance holding 12 child views and the
 * root, or throws a NullPointerException naming the first absent id. The instance keeps references
 * only and does no further lookups.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.example.baseproject.common.TextOutlineView;

public final class FragmentRecordDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * aspectRatioFrameLayout and its Horizontal twin are separate views; bind fails if either is
   * absent, so both must stay in the layout.
   */
  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayout;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal;

  /**
   * If a view of another type sits under the btnDelete id, assigning it to this TextOutlineView
   * type throws ClassCastException during bind.
   */
  @NonNull
  public final TextOutlineView btnDelete;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final ImageView btnFullScreenHorizontal;

  @NonNull
  public final TextOutlineView btnShare;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final CardView videoGroup;

  @NonNull
  public final CardView videoGroupHorizontal;

  /**
   * videoView and videoViewHorizontal are separate TextureViews; binding attaches no player or
   * surface listener to either.
   */
  @NonNull
  public final TextureView videoView;

  @NonNull
  public final TextureView videoViewHorizontal;

  /**
   * Takes 13 views and stores them unchecked; order must match the call in bind, since several
   * neighbouring parameters share a type.
   */
  public FragmentRecordDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal,
      @NonNull TextOutlineView btnDelete, @NonNull ImageView btnDownload,
      @NonNull ImageView btnFullScreen, @NonNull ImageView btnFullScreenHorizontal,
      @NonNull TextOutlineView btnShare, @NonNull ImageView imgBack, @NonNull CardView videoGroup,
      @NonNull CardView videoGroupHorizontal, @NonNull TextureView videoView,
      @NonNull TextureView videoViewHorizontal) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.aspectRatioFrameLayoutHorizontal = aspectRatioFrameLayoutHorizontal;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnFullScreen = btnFullScreen;
    this.btnFullScreenHorizontal = btnFullScreenHorizontal;
    this.btnShare = btnShare;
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
  public static FragmentRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own ConstraintLayout root rather than parent.
    // parent only supplies layout params. Attaching, which needs a non-null parent, happens next
    // and only on request.
    View root = inflater.inflate(R.layout.fragment_record_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordDetailBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first missing one ends the search.
    int id;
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

      id = R.id.btnDelete;
      TextOutlineView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnFullScreen;
      ImageView btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btnFullScreenHorizontal;
      ImageView btnFullScreenHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreenHorizontal == null) {
        break missingId;
      }

      // The id is btn_share, not btnShare; this lookup is what fills the btnShare field, so
      // renaming the id in the layout must be matched here.
      id = R.id.btn_share;
      TextOutlineView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.icDownload;
      ImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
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

      // The root is cast, not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here after all lookups succeed.
      return new FragmentRecordDetailBinding((ConstraintLayout) rootView, aspectRatioFrameLayout,
          aspectRatioFrameLayoutHorizontal, btnDelete, btnDownload, btnFullScreen,
          btnFullScreenHorizontal, btnShare, imgBack, videoGroup, videoGroupHorizontal, videoView,
          videoViewHorizontal);
    }
    // id still holds the failing lookup; a missing videoViewHorizontal, for instance, gives a
    // message ending in package:id/videoViewHorizontal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
