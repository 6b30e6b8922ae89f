/*
 * Binds the trending detail layout by inflating R.layout.fragment_trending_detail, checking six
 * children in order, and keeping only the root and the dim_screen view. The other five lookups (an
 * ImageView, a second ImageView, a RecyclerView, a TextView and a TextureView) only confirm
 * presence and type. All creation paths pass through bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * A view binding for fragment_trending_detail.xml
 */
public final class FragmentTrendingDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dimScreen;

  /**
   * Takes views that were already found and checks nothing itself. bind is the path that verifies
   * the layout before calling it.
   */
  public FragmentTrendingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dimScreen) {
    this.rootView = rootView;
    this.dimScreen = dimScreen;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. The manual addView below runs only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trending_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingDetailBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    // The break leaves id set to the first missing view. A layout lacking both img_swipe and
    // videoView reports img_swipe, because it is checked earlier.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.dim_screen;
      View dimScreen = ViewBindings.findChildViewById(rootView, id);
      if (dimScreen == null) {
        break missingId;
      }

      id = R.id.img_swipe;
      ImageView imgSwipe = ViewBindings.findChildViewById(rootView, id);
      if (imgSwipe == null) {
        break missingId;
      }

      id = R.id.rcv_trending_detail;
      RecyclerView rcvTrendingDetail = ViewBindings.findChildViewById(rootView, id);
      if (rcvTrendingDetail == null) {
        break missingId;
      }

      id = R.id.txt_swipe;
      TextView txtSwipe = ViewBindings.findChildViewById(rootView, id);
      if (txtSwipe == null) {
        break missingId;
      }

      id = R.id.videoView;
      // A child with the id videoView that is not a TextureView fails here with
      // ClassCastException, not with the missing-view exception.
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentTrendingDetailBinding((ConstraintLayout) rootView, dimScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
