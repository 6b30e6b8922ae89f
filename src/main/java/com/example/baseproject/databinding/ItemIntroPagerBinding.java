/*
 * Wraps an inflated item_intro_pager layout and holds seven of its child views, plus the root, in
 * final fields. Both inflate overloads end in bind, and bind can also be called on a root that is
 * already inflated. bind looks up fifteen child ids in a fixed order and builds the binding only
 * once every one is found, so an instance made by bind never holds a null field. If an id is
 * absent, bind throws a NullPointerException that names it. The constructor does no checks and
 * only stores what it is given.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class ItemIntroPagerBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the id ivGif, so the field name does not match the layout id.
   */
  @NonNull
  public final ImageView gifImage;

  @NonNull
  public final ImageView ivThumbIntro;

  /**
   * Found under lo_intro.
   */
  @NonNull
  public final ConstraintLayout introLayout;

  /**
   * Found under lo_native_ad.
   */
  @NonNull
  public final FrameLayout nativeAdLayout;

  /**
   * Found under videoViewFull. It is a separate player from videoView, which bind requires but
   * does not keep.
   */
  @NonNull
  public final PlayerView fullVideoView;

  /**
   * Found under view_ad.
   */
  @NonNull
  public final View adView;

  /**
   * Found under view_space.
   */
  @NonNull
  public final View spaceView;

  /**
   * Stores the arguments without checking them. Only bind makes sure each view was really found.
   */
  public ItemIntroPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView gifImage,
      @NonNull ImageView ivThumbIntro, @NonNull ConstraintLayout introLayout,
      @NonNull FrameLayout nativeAdLayout, @NonNull PlayerView fullVideoView,
      @NonNull View adView, @NonNull View spaceView) {
    this.rootView = rootView;
    this.gifImage = gifImage;
    this.ivThumbIntro = ivThumbIntro;
    this.introLayout = introLayout;
    this.nativeAdLayout = nativeAdLayout;
    this.fullVideoView = fullVideoView;
    this.adView = adView;
    this.spaceView = spaceView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIntroPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIntroPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root rather than the parent. Attaching is
    // done by hand below, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.item_intro_pager, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIntroPagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Labelled block. A failed lookup breaks out while id still holds the id that failed. A full
    // pass returns from inside the block and never reaches the code after it.
    missingId: {
      // cardView, icon, iv_intro_ads, lo_video, thumb, tv_intro, tv_intro_subtitle and videoView
      // are required here but kept in no field. If any of them is missing, binding still fails.
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ivGif;
      ImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.iv_intro_ads;
      ImageView ivIntroAds = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroAds == null) {
        break missingId;
      }

      id = R.id.ivThumbIntro;
      ImageView ivThumbIntro = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbIntro == null) {
        break missingId;
      }

      id = R.id.lo_intro;
      ConstraintLayout introLayout = ViewBindings.findChildViewById(rootView, id);
      if (introLayout == null) {
        break missingId;
      }

      id = R.id.lo_native_ad;
      FrameLayout nativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLayout == null) {
        break missingId;
      }

      id = R.id.lo_video;
      ConstraintLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageFilterView videoThumb = ViewBindings.findChildViewById(rootView, id);
      if (videoThumb == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView introTitle = ViewBindings.findChildViewById(rootView, id);
      if (introTitle == null) {
        break missingId;
      }

      id = R.id.tv_intro_subtitle;
      TextView introSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (introSubTitle == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewFull;
      PlayerView fullVideoView = ViewBindings.findChildViewById(rootView, id);
      if (fullVideoView == null) {
        break missingId;
      }

      id = R.id.view_ad;
      View adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.view_space;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ItemIntroPagerBinding((ConstraintLayout) rootView, gifImage, ivThumbIntro,
          introLayout, nativeAdLayout, fullVideoView, adView, spaceView);
    }
    // Reached only after a break. For example, if lo_video is absent, id equals R.id.lo_video and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
