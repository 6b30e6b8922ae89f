/*
 * Gives typed access to the views of the template preview layout, including a Media3 PlayerView
 * and a Lottie animation view. Both inflate overloads end in bind, which finds each required id
 * under the root. It either returns a filled instance or throws, naming the first id it could not
 * find.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

public final class FragmentPreviewTemplateBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind gets it by casting the view it is
   * given, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnRecord;

  @NonNull
  public final ImageView ivThumbFallback;

  @NonNull
  public final ConstraintLayout llMusic;

  @NonNull
  public final LottieAnimationView loading;

  /**
   * Media3 view that shows whatever player is later attached to it; binding only locates it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView tvMusic;

  @NonNull
  public final TextView tvTemplateName;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Assigns each view unchanged and checks nothing, so a direct call skips the id checks that bind
   * performs; argument order must match the call inside bind.
   */
  public FragmentPreviewTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnRecord, @NonNull ImageView ivThumbFallback,
      @NonNull ConstraintLayout llMusic, @NonNull LottieAnimationView loading,
      @NonNull PlayerView playerView, @NonNull TextView tvMusic, @NonNull TextView tvTemplateName,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRecord = btnRecord;
    this.ivThumbFallback = ivThumbFallback;
    this.llMusic = llMusic;
    this.loading = loading;
    this.playerView = playerView;
    this.tvMusic = tvMusic;
    this.tvTemplateName = tvTemplateName;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has default layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own top view
    // rather than parent, which bind needs to cast; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_preview_template, parent, false);
    // Attachment is explicit and happens only on request, in which case parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewTemplateBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first missing one ends the search.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      TextView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.icMusic;
      ImageView icMusic = ViewBindings.findChildViewById(rootView, id);
      if (icMusic == null) {
        break missingId;
      }

      id = R.id.ivThumbFallback;
      ImageView ivThumbFallback = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbFallback == null) {
        break missingId;
      }

      id = R.id.llMusic;
      ConstraintLayout llMusic = ViewBindings.findChildViewById(rootView, id);
      if (llMusic == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tvMusic;
      TextView tvMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvMusic == null) {
        break missingId;
      }

      id = R.id.tvTemplateName;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException, after
      // every id lookup has already succeeded.
      return new FragmentPreviewTemplateBinding((ConstraintLayout) rootView, btnBack, btnRecord,
          ivThumbFallback, llMusic, loading, playerView, tvMusic, tvTemplateName, videoContainer);
    }
    // Reached only through a break, so id still holds the id that failed; for example a missing
    // tvMusic yields a message ending in its resource name, of the form package:id/tvMusic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
