/*
 * Holds typed references to the views of the fragment_edit_post layout, so callers reach each one
 * through a field instead of a repeated id lookup. An instance comes either from inflate, which
 * builds the layout from a LayoutInflater and then calls bind, or from calling bind on a root that
 * is already inflated. bind resolves every required id under the root and passes the views it
 * finds to the constructor. If any id is absent it throws a NullPointerException naming the first
 * missing one. All fields are final and set once in the constructor, so the binding keeps no other
 * state.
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

public final class FragmentEditPostBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the root it is given to ConstraintLayout and stores that
   * same object here.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Paired with aspectRatioFrameLayoutHorizontal; bind requires both, so either can be used
   * without a null check.
   */
  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayout;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final ConstraintLayout clPrivate;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ImageView ivMore;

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
   * Parameters follow the exact order in which bind passes them. Many share a type (two
   * AspectRatioFrameLayouts, two AnimatedDownloadButtons, four ConstraintLayouts, two
   * TextureViews, four ImageViews). Reordering here without matching bind would still compile, but
   * it would silently put views in the wrong fields.
   */
  public FragmentEditPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal,
      @NonNull LinearLayout btnSave, @NonNull ConstraintLayout clPrivate,
      @NonNull EditText edtName, @NonNull ImageView imgBack, @NonNull ImageView imgHome,
      @NonNull ImageView ivMore, @NonNull ImageView ivPublic, @NonNull LottieAnimationView loading,
      @NonNull AnimatedDownloadButton loadingPostOverlay,
      @NonNull AnimatedDownloadButton loadingPostOverlayHorizontal,
      @NonNull RecyclerView rcvTemplate, @NonNull TextView tvCountText, @NonNull TextView tvPrivate,
      @NonNull ConstraintLayout videoGroup, @NonNull ConstraintLayout videoGroupHorizontal,
      @NonNull TextureView videoView, @NonNull TextureView videoViewHorizontal,
      @NonNull View viewBottom) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.aspectRatioFrameLayoutHorizontal = aspectRatioFrameLayoutHorizontal;
    this.btnSave = btnSave;
    this.clPrivate = clPrivate;
    this.edtName = edtName;
    this.imgBack = imgBack;
    this.imgHome = imgHome;
    this.ivMore = ivMore;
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
    // Returns the same ConstraintLayout that bind received, not a copy or a wrapper.
    return rootView;
  }

  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller has to add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so that root is the inflated view
    // itself rather than parent; parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.fragment_edit_post, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    // If the inflated layout lacks any required id, bind throws and no binding is returned.
    return bind(root);
  }

  @NonNull
  public static FragmentEditPostBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found. The only normal exit from the block is the return at its end, so reaching the
    // code after the block always means a lookup failed.
    missingId: {
      id = R.id.aspectRatioFrameLayout;
      // findChildViewById returns null when no view with this id exists under rootView. The result
      // is cast to the declared type at this assignment, so a view of another class under this id
      // throws ClassCastException instead of breaking out.
      AspectRatioFrameLayout aspectRatioFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayout == null) {
        break missingId;
      }

      id = R.id.aspectRatioFrameLayoutHorizontal;
      AspectRatioFrameLayout aspectRatioFrameLayoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayoutHorizontal == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.clPrivate;
      ConstraintLayout clPrivate = ViewBindings.findChildViewById(rootView, id);
      if (clPrivate == null) {
        break missingId;
      }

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

      // The imgBack field is filled from the id img_back, so the field name does not match the id
      // here.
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

      // The cast requires bind's root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when every child id was found.
      return new FragmentEditPostBinding((ConstraintLayout) rootView, aspectRatioFrameLayout,
          aspectRatioFrameLayoutHorizontal, btnSave, clPrivate, edtName, imgBack, imgHome, ivMore,
          ivPublic, loading, loadingPostOverlay, loadingPostOverlayHorizontal, rcvTemplate,
          tvCountText, tvPrivate, videoGroup, videoGroupHorizontal, videoView,
          videoViewHorizontal, viewBottom);
    }
    // getResourceName turns the numeric id into a package:type/entry name. For example, a missing
    // btnSave gives a name ending in id/btnSave, which becomes the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
