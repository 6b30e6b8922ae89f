/*
 * Gives typed access to the views of the item_trending_detail layout, which holds a video player,
 * a loading animation, an avatar, counters and an ad slot. The static inflate and bind methods
 * pass the layout id and the default binding component to ViewDataBinding. ViewDataBinding then
 * creates the concrete binding and calls the constructor with every view already found, so callers
 * use the final fields instead of looking views up by id.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

/**
 * Data-binding base for item_trending_detail, one page of the video feed. Each field holds the
 * view whose id it is named after; the constructor takes them in the order of the fields.
 */
public abstract class ItemTrendingDetailBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animLoading;

  /**
   * A Media3 frame that resizes its content to fit the aspect ratio it is given.
   */
  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal;

  @NonNull
  public final TextView buttonConfirm;

  @NonNull
  public final ImageView icPause;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final ImageView ivHeart;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llHeart;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llRepost;

  @NonNull
  public final FrameLayout loNativeAd;

  /**
   * A ConstraintLayout Group holds no views of its own; setting its visibility applies to all the
   * views it references in the layout at once.
   */
  @NonNull
  public final Group loPlayer;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvMusic;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ConstraintLayout useTemplate;

  @NonNull
  public final FrameLayout videoContainerHorizontal;

  @NonNull
  public final PlayerView videoSurfaceView;

  @NonNull
  public final TextureView videoViewHorizontal;

  /**
   * Views arrive in the same order as the fields, and many share a type, such as the TextViews;
   * swapping two of those arguments still compiles but wires the wrong view to a field.
   */
  public ItemTrendingDetailBinding(DataBindingComponent bindingComponent, View root,
      LottieAnimationView animLoading, AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal,
      TextView buttonConfirm, ImageView icPause, ImageFilterView ivAvatar, ImageView ivHeart,
      LinearLayout llComment, LinearLayout llHeart, LinearLayout llMore, LinearLayout llRepost,
      FrameLayout loNativeAd, Group loPlayer, ImageView thumb, TextView tvComment,
      TextView tvContent, TextView tvHeart, TextView tvImageCount, TextView tvMusic,
      TextView tvName, ConstraintLayout useTemplate, FrameLayout videoContainerHorizontal,
      PlayerView videoSurfaceView, TextureView videoViewHorizontal) {
    // The (Object) cast selects the base constructor overload that takes Object, and the trailing
    // 0 tells ViewDataBinding that this layout observes no local fields.
    super((Object) bindingComponent, root, 0);
    this.animLoading = animLoading;
    this.aspectRatioFrameLayoutHorizontal = aspectRatioFrameLayoutHorizontal;
    this.buttonConfirm = buttonConfirm;
    this.icPause = icPause;
    this.ivAvatar = ivAvatar;
    this.ivHeart = ivHeart;
    this.llComment = llComment;
    this.llHeart = llHeart;
    this.llMore = llMore;
    this.llRepost = llRepost;
    this.loNativeAd = loNativeAd;
    this.loPlayer = loPlayer;
    this.thumb = thumb;
    this.tvComment = tvComment;
    this.tvContent = tvContent;
    this.tvHeart = tvHeart;
    this.tvImageCount = tvImageCount;
    this.tvMusic = tvMusic;
    this.tvName = tvName;
    this.useTemplate = useTemplate;
    this.videoContainerHorizontal = videoContainerHorizontal;
    this.videoSurfaceView = videoSurfaceView;
    this.videoViewHorizontal = videoViewHorizontal;
  }

  /**
   * Inflates item_trending_detail under root; with attachToRoot false, root only supplies layout
   * params, which is how adapter or pager items are usually inflated.
   */
  @NonNull
  public static ItemTrendingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemTrendingDetailBinding>inflateInternal(inflater, R.layout.item_trending_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Without a parent, the layout root's layout_ width and height attributes are not turned into
   * layout params until the view is added to a container.
   */
  @NonNull
  public static ItemTrendingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemTrendingDetailBinding>inflateInternal(inflater, R.layout.item_trending_detail, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view that was already inflated from item_trending_detail; the cast assumes the
   * returned binding belongs to this layout.
   */
  public static ItemTrendingDetailBinding bind(@NonNull View view) {
    return (ItemTrendingDetailBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_trending_detail);
  }
}
