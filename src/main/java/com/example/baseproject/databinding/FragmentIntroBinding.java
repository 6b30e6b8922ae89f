/*
 * Binds the intro layout to typed references for a ViewPager2 with a dot indicator, next and close
 * controls, a Lottie loading animation and an ad container. inflate builds the tree and passes it
 * to bind. bind looks up each required child id in order and throws naming the first missing one.
 * Unlike the other bindings here, it casts the root to ConstraintLayout partway through the
 * lookups instead of at construction.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.utils.DotsIndicatorViewCustom;

/**
 * Immutable after construction. All fields refer to views under rootView.
 */
public final class FragmentIntroBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods on it. It comes from id
   * btn_close.
   */
  @NonNull
  public final View btnClose;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final DotsIndicatorViewCustom dotIndicator;

  @NonNull
  public final ImageView icCloseAd;

  /**
   * Comes from id imgBGBtn and must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout imgBgButton;

  @NonNull
  public final ImageView ivTextIntro;

  @NonNull
  public final ConstraintLayout loIntro;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final FrameLayout nativeAds;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores references without checks. Use bind to ensure every view exists.
   */
  public FragmentIntroBinding(@NonNull ConstraintLayout rootView, @NonNull View btnClose,
      @NonNull TextView btnNext, @NonNull DotsIndicatorViewCustom dotIndicator,
      @NonNull ImageView icCloseAd, @NonNull ConstraintLayout imgBgButton,
      @NonNull ImageView ivTextIntro, @NonNull ConstraintLayout loIntro,
      @NonNull LottieAnimationView loading, @NonNull FrameLayout nativeAds,
      @NonNull TextView tvIntro, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.dotIndicator = dotIndicator;
    this.icCloseAd = icCloseAd;
    this.imgBgButton = imgBgButton;
    this.ivTextIntro = ivTextIntro;
    this.loIntro = loIntro;
    this.loading = loading;
    this.nativeAds = nativeAds;
    this.tvIntro = tvIntro;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides LayoutParams only. Attaching is done by addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so a break reports the first view not found.
    int id;
    missingId: {
      // Each lookup casts to its declared type, so a view of a different class throws
      // ClassCastException instead of breaking out.
      id = R.id.btn_close;
      View btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.dotIndicator;
      DotsIndicatorViewCustom dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.ic_close_ad;
      ImageView icCloseAd = ViewBindings.findChildViewById(rootView, id);
      if (icCloseAd == null) {
        break missingId;
      }

      id = R.id.imgBGBtn;
      ConstraintLayout imgBgButton = ViewBindings.findChildViewById(rootView, id);
      if (imgBgButton == null) {
        break missingId;
      }

      id = R.id.ivTextIntro;
      ImageView ivTextIntro = ViewBindings.findChildViewById(rootView, id);
      if (ivTextIntro == null) {
        break missingId;
      }

      // The cast runs after the first six lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any later id is checked for absence.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.lo_intro;
      ConstraintLayout loIntro = ViewBindings.findChildViewById(rootView, id);
      if (loIntro == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.nativeAds;
      FrameLayout nativeAds = ViewBindings.findChildViewById(rootView, id);
      if (nativeAds == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      // view_intro must exist but is not stored in the binding.
      id = R.id.view_intro;
      ConstraintLayout viewIntro = ViewBindings.findChildViewById(rootView, id);
      if (viewIntro == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView2 is the already-cast root, so no second cast is needed here.
      return new FragmentIntroBinding(rootView2, btnClose, btnNext, dotIndicator,
          icCloseAd, imgBgButton, ivTextIntro, loIntro, loading, nativeAds, tvIntro, viewPager);
    }
    // Converts the failing id to its package:type/entry name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
