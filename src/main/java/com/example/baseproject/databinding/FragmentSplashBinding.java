/*
 * Binds the splash layout to typed fields for its logo animation, progress bar and banner
 * container. Inflation goes through bind, which checks seven ids in a fixed order and keeps three
 * of the views. The first id not found ends the checks and is named in the thrown exception, so a
 * returned binding has all three fields non-null.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

/**
 * imgLogo holds a LottieAnimationView, so callers work with it through that type rather than as a
 * plain image.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView imgLogo;

  @NonNull
  public final ProgressBar splashProgressBar;

  @NonNull
  public final FrameLayout viewBanner;

  public FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView imgLogo, @NonNull ProgressBar splashProgressBar,
      @NonNull FrameLayout viewBanner) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.splashProgressBar = splashProgressBar;
    this.viewBanner = viewBanner;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind always receives the inflated root; when attachToParent is set, the
    // root is added to parent just below.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The id variable outlives the block so the code after it can report which lookup failed.
    missingId: {
      id = R.id.imgLogo;
      LottieAnimationView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // iv_bg_progress, iv_bg_progress_mask, loadingColor and tv_progress are checked here and
      // then discarded, so removing any of them from the layout makes bind throw even though no
      // field refers to them.
      id = R.id.iv_bg_progress;
      ImageView ivBgProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivBgProgress == null) {
        break missingId;
      }

      id = R.id.iv_bg_progress_mask;
      ImageView ivBgProgressMask = ViewBindings.findChildViewById(rootView, id);
      if (ivBgProgressMask == null) {
        break missingId;
      }

      id = R.id.loadingColor;
      ImageView loadingColor = ViewBindings.findChildViewById(rootView, id);
      if (loadingColor == null) {
        break missingId;
      }

      id = R.id.splash_progress_bar;
      ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.view_banner;
      FrameLayout viewBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewBanner == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout runs only once all seven lookups have succeeded.
      return new FragmentSplashBinding((ConstraintLayout) rootView, imgLogo, splashProgressBar,
          viewBanner);
    }
    // If view_banner were absent, id would still be R.id.view_banner here and its resource name
    // would end the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
