/*
 * Gives typed access to the main screen's views: the banner and native ad slots, the shimmer and
 * overlay views, the loading layout and the bottom navigation bar. The inflate overloads build the
 * tree from R.layout.activity_main and pass it to bind. bind looks up each required child by id,
 * in a fixed order, before it calls the constructor. If a child is missing, bind stops at that
 * view and throws a NullPointerException that names it. getRoot returns the top ConstraintLayout,
 * which the caller puts on screen. Every field is final and set once, so a binding always refers
 * to a single inflated tree.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShimmerFrameLayout viewBanner;

  @NonNull
  public final FrameLayout viewNative;

  /**
   * Declared as plain View, so the layout may use any view class for this id and for adOverlay
   * below.
   */
  @NonNull
  public final View viewShimmer;

  @NonNull
  public final View adOverlay;

  @NonNull
  public final ShimmerFrameLayout adShimmer;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final FrameLayout bannerHome;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final FrameLayout nativeAdContainer;

  /**
   * Stores the views as given and checks none of them; bind is the path that makes sure every
   * argument was really found.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout viewBanner,
      @NonNull FrameLayout viewNative, @NonNull View viewShimmer, @NonNull View adOverlay,
      @NonNull ShimmerFrameLayout adShimmer, @NonNull FrameLayout bannerAdContainer,
      @NonNull FrameLayout bannerHome, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull FrameLayout loadingLayout, @NonNull FrameLayout nativeAdContainer) {
    this.rootView = rootView;
    this.viewBanner = viewBanner;
    this.viewNative = viewNative;
    this.viewShimmer = viewShimmer;
    this.adOverlay = adOverlay;
    this.adShimmer = adShimmer;
    this.bannerAdContainer = bannerAdContainer;
    this.bannerHome = bannerHome;
    this.bottomNavigationView = bottomNavigationView;
    this.loadingLayout = loadingLayout;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the returned root is detached and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater uses parent only to build layout params;
    // when attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Casts before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException, not the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The nav host must exist for bind to succeed, but it is only checked and not kept as a
      // field. Because it is checked first, its absence is reported ahead of every other view.
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.viewBanner;
      ShimmerFrameLayout viewBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewBanner == null) {
        break missingId;
      }

      id = R.id.viewNative;
      FrameLayout viewNative = ViewBindings.findChildViewById(rootView, id);
      if (viewNative == null) {
        break missingId;
      }

      id = R.id.viewShimmer;
      View viewShimmer = ViewBindings.findChildViewById(rootView, id);
      if (viewShimmer == null) {
        break missingId;
      }

      id = R.id.adOverlay;
      View adOverlay = ViewBindings.findChildViewById(rootView, id);
      if (adOverlay == null) {
        break missingId;
      }

      id = R.id.adShimmer;
      ShimmerFrameLayout adShimmer = ViewBindings.findChildViewById(rootView, id);
      if (adShimmer == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.bannerHome;
      FrameLayout bannerHome = ViewBindings.findChildViewById(rootView, id);
      if (bannerHome == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the arguments follow the constructor's
      // parameter order, not the order of the ids.
      return new ActivityMainBinding(container, viewBanner, viewNative, viewShimmer, adOverlay,
          adShimmer, bannerAdContainer, bannerHome, bottomNavigationView, loadingLayout,
          nativeAdContainer);
    }
    // id still holds the last id that was tried. For example, if viewNative is absent, the message
    // reads "Missing required view with ID: <package>:id/viewNative".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
