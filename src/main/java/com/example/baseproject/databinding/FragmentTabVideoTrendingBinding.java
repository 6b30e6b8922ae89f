/*
 * Binds the trending tab layout's tvPost and tvTrending text views, the bgPost and bgTrending
 * views and a ViewPager2 to typed fields. bind checks eight ids in a fixed order and keeps six of
 * the views; clBar and tvEmptyTrending must be present but get no field. The first id that cannot
 * be found stops the checks and is named in the thrown exception, so a returned binding always has
 * every field set.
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
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

/**
 * Holds bgPost, bgTrending and viewV2 as plain View references, so only View methods are available
 * on them without a cast.
 */
public final class FragmentTabVideoTrendingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bgPost;

  @NonNull
  public final View bgTrending;

  @NonNull
  public final ViewPager2 pagerVideoTab;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final TextView tvTrending;

  @NonNull
  public final View viewV2;

  /**
   * Takes the references in the same order bind passes them and runs no checks itself.
   */
  public FragmentTabVideoTrendingBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgPost, @NonNull View bgTrending, @NonNull ViewPager2 pagerVideoTab,
      @NonNull TextView tvPost, @NonNull TextView tvTrending, @NonNull View viewV2) {
    this.rootView = rootView;
    this.bgPost = bgPost;
    this.bgTrending = bgTrending;
    this.pagerVideoTab = pagerVideoTab;
    this.tvPost = tvPost;
    this.tvTrending = tvTrending;
    this.viewV2 = viewV2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabVideoTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabVideoTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand keeps bind working on the layout
    // root instead of on parent.
    View root = inflater.inflate(R.layout.fragment_tab_video_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabVideoTrendingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // A break carries the failed id out of the block; the return at its end is the only way past
    // the throw.
    missingId: {
      id = R.id.bgPost;
      View bgPost = ViewBindings.findChildViewById(rootView, id);
      if (bgPost == null) {
        break missingId;
      }

      id = R.id.bgTrending;
      View bgTrending = ViewBindings.findChildViewById(rootView, id);
      if (bgTrending == null) {
        break missingId;
      }

      // clBar and tvEmptyTrending are required by this check but are not handed to the
      // constructor.
      id = R.id.clBar;
      ConstraintLayout clBar = ViewBindings.findChildViewById(rootView, id);
      if (clBar == null) {
        break missingId;
      }

      id = R.id.pager_video_tab;
      ViewPager2 pagerVideoTab = ViewBindings.findChildViewById(rootView, id);
      if (pagerVideoTab == null) {
        break missingId;
      }

      id = R.id.tvEmptyTrending;
      TextView tvEmptyTrending = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTrending == null) {
        break missingId;
      }

      id = R.id.tvPost;
      TextView tvPost = ViewBindings.findChildViewById(rootView, id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.tvTrending;
      TextView tvTrending = ViewBindings.findChildViewById(rootView, id);
      if (tvTrending == null) {
        break missingId;
      }

      // The view found under R.id.v2 is stored in the field viewV2, so the field name and resource
      // name differ here.
      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentTabVideoTrendingBinding((ConstraintLayout) rootView, bgPost, bgTrending,
          pagerVideoTab, tvPost, tvTrending, v2);
    }
    // For example, a layout lacking tvPost leaves id at R.id.tvPost, and the message ends with
    // that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
