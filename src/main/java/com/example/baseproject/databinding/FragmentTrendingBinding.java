/*
 * Binds the trending screen layout by inflating R.layout.fragment_trending and confirming that ten
 * children exist before it exposes the root and three plain views as fields. The lookups run in a
 * fixed order inside a labelled block, and the first absent id ends the search and becomes an
 * exception. A binding object therefore exists only when all ten were found.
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
 * A view binding for fragment_trending.xml
 */
public final class FragmentTrendingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bgAlbum;

  @NonNull
  public final View bgPost;

  @NonNull
  public final View v2;

  public FragmentTrendingBinding(@NonNull ConstraintLayout rootView, @NonNull View bgAlbum,
      @NonNull View bgPost, @NonNull View v2) {
    this.rootView = rootView;
    this.bgAlbum = bgAlbum;
    this.bgPost = bgPost;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. Attaching happens below and only on
    // request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    // If only tvPost were missing, the first eight lookups would succeed and the break would leave
    // id equal to R.id.tvPost. The exception would name that id, and v2 would never be searched
    // for.
    missingId: {
      id = R.id.bgAlbum;
      View bgAlbum = ViewBindings.findChildViewById(rootView, id);
      if (bgAlbum == null) {
        break missingId;
      }

      id = R.id.bgPost;
      View bgPost = ViewBindings.findChildViewById(rootView, id);
      if (bgPost == null) {
        break missingId;
      }

      id = R.id.categoryPager;
      // findChildViewById infers its return type from the variable, so a child with this id that
      // is not a ViewPager2 fails with ClassCastException at this assignment. The same holds for
      // each typed lookup here.
      ViewPager2 categoryPager = ViewBindings.findChildViewById(rootView, id);
      if (categoryPager == null) {
        break missingId;
      }

      id = R.id.clBar;
      ConstraintLayout clBar = ViewBindings.findChildViewById(rootView, id);
      if (clBar == null) {
        break missingId;
      }

      id = R.id.clPost;
      ConstraintLayout clPost = ViewBindings.findChildViewById(rootView, id);
      if (clPost == null) {
        break missingId;
      }

      id = R.id.clTrendingNow;
      ConstraintLayout clTrendingNow = ViewBindings.findChildViewById(rootView, id);
      if (clTrendingNow == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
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

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // Of the ten views checked, only bgAlbum, bgPost and v2 are kept. The cast requires the root
      // to be a ConstraintLayout.
      return new FragmentTrendingBinding((ConstraintLayout) rootView, bgAlbum, bgPost, v2);
    }
    // The resource name of the id left by the break, in package:type/entry form, becomes the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
