/*
 * Binds the fragment_post_detail layout, exposing a back button, a dimming overlay view and a list
 * on a ConstraintLayout root. bind checks five children in order and keeps three of them. If any
 * child is absent, it throws with that ID's name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentPostDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final View dimScreen;

  @NonNull
  public final RecyclerView rcvTrendingDetail;

  public FragmentPostDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull View dimScreen,
      @NonNull RecyclerView rcvTrendingDetail) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.dimScreen = dimScreen;
    this.rcvTrendingDetail = rcvTrendingDetail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand below, so a parent passed with attachToParent false
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_post_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostDetailBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      // Layout IDs here use snake_case (btn_back, dim_screen, rcv_trending_detail) while the
      // fields use camelCase, so a rename in the XML has to be copied into these lookups.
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

      // img_swipe and txt_swipe must be present for bind to succeed, but the binding does not
      // store them.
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

      // dimScreen is held as a plain View, so any element type with ID dim_screen passes the
      // lookup.
      return new FragmentPostDetailBinding((ConstraintLayout) rootView, btnBack, dimScreen,
          rcvTrendingDetail);
    }
    // If only rcv_trending_detail is missing, id equals R.id.rcv_trending_detail here and the
    // message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
