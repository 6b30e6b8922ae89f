/*
 * Binds the views of the result screen layout to typed fields so callers can reach them without
 * lookups of their own. Either inflate overload creates the layout and hands its root to bind.
 * bind walks a fixed list of ids, collects each child, and builds the binding through the
 * constructor only when all of them are present. A missing id stops the walk at once and throws,
 * so a returned binding has every field set. Several views come in pairs, one id plain and one
 * ending in Horizontal, and both members of each pair must exist in the layout.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.AnimatedDownloadButton;

/**
 * Holds one final reference per exposed view, with the layout root kept as a ConstraintLayout;
 * bind is the path that checks every id before it constructs an instance.
 */
public final class FragmentResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This and aspectRatioFrameLayoutHorizontal are looked up under separate ids, as are the other
   * Horizontal pairs below, so both variants sit in the layout at the same time and neither can be
   * left out.
   */
  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayout;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal;

  @NonNull
  public final LinearLayout btnDownload;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ConstraintLayout clPrivate;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ImageView ivPublic;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final AnimatedDownloadButton loadingPostOverlay;

  @NonNull
  public final AnimatedDownloadButton loadingPostOverlayHorizontal;

  @NonNull
  public final RecyclerView rcvTemplate;

  @NonNull
  public final TextView tvCountText;

  @NonNull
  public final TextView tvPrivate;

  @NonNull
  public final ConstraintLayout videoGroup;

  @NonNull
  public final ConstraintLayout videoGroupHorizontal;

  @NonNull
  public final TextureView videoView;

  @NonNull
  public final TextureView videoViewHorizontal;

  @NonNull
  public final View viewBottom;

  /**
   * Only copies the references it is given and performs no check of its own; the non-null
   * guarantee rests on bind having found each view first.
   */
  public FragmentResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal,
      @NonNull LinearLayout btnDownload, @NonNull LinearLayout btnShare,
      @NonNull ConstraintLayout clPrivate, @NonNull EditText edtName, @NonNull ImageView imgBack,
      @NonNull ImageView imgHome, @NonNull ImageView ivPublic, @NonNull LottieAnimationView loading,
      @NonNull AnimatedDownloadButton loadingPostOverlay,
      @NonNull AnimatedDownloadButton loadingPostOverlayHorizontal,
      @NonNull RecyclerView rcvTemplate, @NonNull TextView tvCountText,
      @NonNull TextView tvPrivate, @NonNull ConstraintLayout videoGroup,
      @NonNull ConstraintLayout videoGroupHorizontal, @NonNull TextureView videoView,
      @NonNull TextureView videoViewHorizontal, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.aspectRatioFrameLayoutHorizontal = aspectRatioFrameLayoutHorizontal;
    this.btnDownload = btnDownload;
    this.btnShare = btnShare;
    this.clPrivate = clPrivate;
    this.edtName = edtName;
    this.imgBack = imgBack;
    this.imgHome = imgHome;
    this.ivPublic = ivPublic;
    this.loading = loading;
    this.loadingPostOverlay = loadingPostOverlay;
    this.loadingPostOverlayHorizontal = loadingPostOverlayHorizontal;
    this.rcvTemplate = rcvTemplate;
    this.tvCountText = tvCountText;
    this.tvPrivate = tvPrivate;
    this.videoGroup = videoGroup;
    this.videoGroupHorizontal = videoGroupHorizontal;
    this.videoView = videoView;
    this.videoViewHorizontal = videoViewHorizontal;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the view bind received, which is the root of the inflated layout and not the parent
    // it may have been added to.
    return rootView;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's own layout width and height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it; attach is always false
    // here because inflating with attach true would return the parent instead of the layout root,
    // and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_result, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The block ends either by the return at its end or by a break; only a break falls through to
    // the throw after it.
    missingId: {
      // id is assigned before every lookup so that after a break it still holds the id that
      // failed; if btnShare were absent, id would be R.id.btnShare and the exception message would
      // name that resource.
      id = R.id.aspectRatioFrameLayout;
      AspectRatioFrameLayout aspectRatioFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayout == null) {
        break missingId;
      }

      id = R.id.aspectRatioFrameLayoutHorizontal;
      AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayoutHorizontal == null) {
        break missingId;
      }

      id = R.id.btn_download;
      LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.clPrivate;
      ConstraintLayout clPrivate = ViewBindings.findChildViewById(rootView, id);
      if (clPrivate == null) {
        break missingId;
      }

      // cv1, cv2, ivMore, tvTitle and tvTryMore are required here but not passed to the
      // constructor, so the layout must contain them although the binding offers no field for
      // them.
      id = R.id.cv1;
      CardView cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.cv2;
      CardView cv2 = ViewBindings.findChildViewById(rootView, id);
      if (cv2 == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_home;
      ImageView imgHome = ViewBindings.findChildViewById(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPublic;
      ImageView ivPublic = ViewBindings.findChildViewById(rootView, id);
      if (ivPublic == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loadingPostOverlay;
      AnimatedDownloadButton loadingPostOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingPostOverlay == null) {
        break missingId;
      }

      id = R.id.loadingPostOverlayHorizontal;
      AnimatedDownloadButton loadingPostOverlayHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (loadingPostOverlayHorizontal == null) {
        break missingId;
      }

      id = R.id.rcvTemplate;
      RecyclerView rcvTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rcvTemplate == null) {
        break missingId;
      }

      id = R.id.tvCountText;
      TextView tvCountText = ViewBindings.findChildViewById(rootView, id);
      if (tvCountText == null) {
        break missingId;
      }

      id = R.id.tvPrivate;
      TextView tvPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTryMore;
      TextView tvTryMore = ViewBindings.findChildViewById(rootView, id);
      if (tvTryMore == null) {
        break missingId;
      }

      id = R.id.videoGroup;
      ConstraintLayout videoGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoGroup == null) {
        break missingId;
      }

      id = R.id.videoGroupHorizontal;
      ConstraintLayout videoGroupHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (videoGroupHorizontal == null) {
        break missingId;
      }

      id = R.id.videoView;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewHorizontal;
      TextureView videoViewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (videoViewHorizontal == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type makes it throw
      // ClassCastException, but only after every lookup has passed.
      return new FragmentResultBinding((ConstraintLayout) rootView, aspectRatioFrameLayout,
          aspectRatioFrameLayoutHorizontal, btnDownload, btnShare, clPrivate, edtName, imgBack,
          imgHome, ivPublic, loading, loadingPostOverlay, loadingPostOverlayHorizontal, rcvTemplate,
          tvCountText, tvPrivate, videoGroup, videoGroupHorizontal, videoView, videoViewHorizontal,
          viewBottom);
    }
    // getResourceName turns the numeric id into its full resource name for the message; it runs
    // only after a break, with id holding the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers receive either a binding
    // with all fields set or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
