/*
 * Holds typed references to the views of the fragment_guide_hand_action layout, so callers reach
 * them through fields instead of repeated ID lookups. inflate loads the layout and passes its root
 * to bind; bind can also be called directly on a root that is already inflated. bind finds each
 * required view by ID, throws when one is absent, and otherwise hands the found views to the
 * constructor. The fields are final and set once, so an instance stays tied to the one view tree
 * it was bound from. getRoot gives the caller that tree's top ConstraintLayout.
 */
package com.example.baseproject.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.presentation.screen.tutorial.HandGuideOverlayView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. bind checks more
 * views than this class keeps as fields.
 */
public final class FragmentGuideHandActionBinding implements ViewBinding {
  /**
   * Filled by bind from the view it was given, cast to ConstraintLayout, so the layout's own root
   * must be of that class.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExploreAction;

  @NonNull
  public final TextView btnExploreTemplate;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnSkipAction;

  @NonNull
  public final TextView btnSkipGotIt;

  @NonNull
  public final TextView btnSkipHelpButton;

  @NonNull
  public final TextView btnSkipHintRecord;

  @NonNull
  public final CardView cardViewSmallCamera;

  @NonNull
  public final ConstraintLayout containerExplore;

  @NonNull
  public final ConstraintLayout containerGotIt;

  @NonNull
  public final ConstraintLayout containerHelpButton;

  @NonNull
  public final ConstraintLayout containerHintRecord;

  @NonNull
  public final ImageView gifGuide;

  @NonNull
  public final ImageView gifGuidePractice;

  @NonNull
  public final GLSurfaceView glSurfaceView;

  /**
   * Found with the same generic lookup as the platform views, so the element with this ID must be
   * this project class for the typed assignment in bind to succeed.
   */
  @NonNull
  public final HandGuideOverlayView handGuideOverlay;

  @NonNull
  public final ImageView imgHandGuide;

  @NonNull
  public final LottieAnimationView lottieDone;

  @NonNull
  public final LottieAnimationView lottieGreat;

  @NonNull
  public final LottieAnimationView lottieHint;

  @NonNull
  public final LottieAnimationView lottieSuccess;

  @NonNull
  public final PreviewView previewView2;

  @NonNull
  public final PreviewView previewView3;

  @NonNull
  public final RecyclerView rcvAction;

  @NonNull
  public final TextView tvHandGuide;

  @NonNull
  public final TextView tvTryAgain;

  @NonNull
  public final ConstraintLayout viewCamera;

  /**
   * Stores the given references without checking any of them. bind verifies each one exists before
   * it calls this, so direct callers get no such check.
   */
  public FragmentGuideHandActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnExploreAction, @NonNull TextView btnExploreTemplate,
      @NonNull TextView btnOk, @NonNull TextView btnSkipAction, @NonNull TextView btnSkipGotIt,
      @NonNull TextView btnSkipHelpButton, @NonNull TextView btnSkipHintRecord,
      @NonNull CardView cardViewSmallCamera, @NonNull ConstraintLayout containerExplore,
      @NonNull ConstraintLayout containerGotIt, @NonNull ConstraintLayout containerHelpButton,
      @NonNull ConstraintLayout containerHintRecord, @NonNull ImageView gifGuide,
      @NonNull ImageView gifGuidePractice, @NonNull GLSurfaceView glSurfaceView,
      @NonNull HandGuideOverlayView handGuideOverlay, @NonNull ImageView imgHandGuide,
      @NonNull LottieAnimationView lottieDone, @NonNull LottieAnimationView lottieGreat,
      @NonNull LottieAnimationView lottieHint, @NonNull LottieAnimationView lottieSuccess,
      @NonNull PreviewView previewView2, @NonNull PreviewView previewView3,
      @NonNull RecyclerView rcvAction, @NonNull TextView tvHandGuide, @NonNull TextView tvTryAgain,
      @NonNull ConstraintLayout viewCamera) {
    this.rootView = rootView;
    this.btnExploreAction = btnExploreAction;
    this.btnExploreTemplate = btnExploreTemplate;
    this.btnOk = btnOk;
    this.btnSkipAction = btnSkipAction;
    this.btnSkipGotIt = btnSkipGotIt;
    this.btnSkipHelpButton = btnSkipHelpButton;
    this.btnSkipHintRecord = btnSkipHintRecord;
    this.cardViewSmallCamera = cardViewSmallCamera;
    this.containerExplore = containerExplore;
    this.containerGotIt = containerGotIt;
    this.containerHelpButton = containerHelpButton;
    this.containerHintRecord = containerHintRecord;
    this.gifGuide = gifGuide;
    this.gifGuidePractice = gifGuidePractice;
    this.glSurfaceView = glSurfaceView;
    this.handGuideOverlay = handGuideOverlay;
    this.imgHandGuide = imgHandGuide;
    this.lottieDone = lottieDone;
    this.lottieGreat = lottieGreat;
    this.lottieHint = lottieHint;
    this.lottieSuccess = lottieSuccess;
    this.previewView2 = previewView2;
    this.previewView3 = previewView3;
    this.rcvAction = rcvAction;
    this.tvHandGuide = tvHandGuide;
    this.tvTryAgain = tvTryAgain;
    this.viewCamera = viewCamera;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideHandActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideHandActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. parent therefore only supplies
    // layout parameters here, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_guide_hand_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentGuideHandActionBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block past the return and lands on the throw
    // below, with id still holding the ID that was not found. For example, if banner and
    // btnExploreAction exist but btnExploreTemplate does not, id equals R.id.btnExploreTemplate
    // when control leaves the block.
    missingId: {
      // banner is checked but never passed to the constructor. A layout without it cannot be
      // bound, even though no field exposes it.
      id = R.id.banner;
      ConstraintLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnExploreAction;
      TextView btnExploreAction = ViewBindings.findChildViewById(rootView, id);
      if (btnExploreAction == null) {
        break missingId;
      }

      id = R.id.btnExploreTemplate;
      TextView btnExploreTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnExploreTemplate == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnSkipAction;
      TextView btnSkipAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipAction == null) {
        break missingId;
      }

      id = R.id.btnSkipGotIt;
      TextView btnSkipGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipGotIt == null) {
        break missingId;
      }

      id = R.id.btnSkipHelpButton;
      TextView btnSkipHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipHelpButton == null) {
        break missingId;
      }

      id = R.id.btnSkipHintRecord;
      TextView btnSkipHintRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipHintRecord == null) {
        break missingId;
      }

      id = R.id.cardViewSmallCamera;
      CardView cardViewSmallCamera = ViewBindings.findChildViewById(rootView, id);
      if (cardViewSmallCamera == null) {
        break missingId;
      }

      // Another check-only lookup: constraintLayout gates success but is not kept.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.containerExplore;
      ConstraintLayout containerExplore = ViewBindings.findChildViewById(rootView, id);
      if (containerExplore == null) {
        break missingId;
      }

      id = R.id.containerGotIt;
      ConstraintLayout containerGotIt = ViewBindings.findChildViewById(rootView, id);
      if (containerGotIt == null) {
        break missingId;
      }

      id = R.id.containerHelpButton;
      ConstraintLayout containerHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (containerHelpButton == null) {
        break missingId;
      }

      id = R.id.containerHintRecord;
      ConstraintLayout containerHintRecord = ViewBindings.findChildViewById(rootView, id);
      if (containerHintRecord == null) {
        break missingId;
      }

      id = R.id.gifGuide;
      ImageView gifGuide = ViewBindings.findChildViewById(rootView, id);
      if (gifGuide == null) {
        break missingId;
      }

      id = R.id.gifGuidePractice;
      ImageView gifGuidePractice = ViewBindings.findChildViewById(rootView, id);
      if (gifGuidePractice == null) {
        break missingId;
      }

      id = R.id.glSurfaceView;
      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.handGuideOverlay;
      HandGuideOverlayView handGuideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (handGuideOverlay == null) {
        break missingId;
      }

      id = R.id.imgHandGuide;
      ImageView imgHandGuide = ViewBindings.findChildViewById(rootView, id);
      if (imgHandGuide == null) {
        break missingId;
      }

      // ivTutorial and llCountDownTimer below are also required without being stored.
      id = R.id.ivTutorial;
      ImageView ivTutorial = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial == null) {
        break missingId;
      }

      id = R.id.llCountDownTimer;
      LinearLayout llCountDownTimer = ViewBindings.findChildViewById(rootView, id);
      if (llCountDownTimer == null) {
        break missingId;
      }

      id = R.id.lottieDone;
      LottieAnimationView lottieDone = ViewBindings.findChildViewById(rootView, id);
      if (lottieDone == null) {
        break missingId;
      }

      id = R.id.lottieGreat;
      LottieAnimationView lottieGreat = ViewBindings.findChildViewById(rootView, id);
      if (lottieGreat == null) {
        break missingId;
      }

      id = R.id.lottieHint;
      LottieAnimationView lottieHint = ViewBindings.findChildViewById(rootView, id);
      if (lottieHint == null) {
        break missingId;
      }

      id = R.id.lottieSuccess;
      LottieAnimationView lottieSuccess = ViewBindings.findChildViewById(rootView, id);
      if (lottieSuccess == null) {
        break missingId;
      }

      id = R.id.previewView2;
      PreviewView previewView2 = ViewBindings.findChildViewById(rootView, id);
      if (previewView2 == null) {
        break missingId;
      }

      id = R.id.previewView3;
      PreviewView previewView3 = ViewBindings.findChildViewById(rootView, id);
      if (previewView3 == null) {
        break missingId;
      }

      id = R.id.rcvAction;
      RecyclerView rcvAction = ViewBindings.findChildViewById(rootView, id);
      if (rcvAction == null) {
        break missingId;
      }

      // The countdown texts, tvAllSet, tvColon, tvDescription, the help and hint texts,
      // tvListAction and tvTime are likewise only checked for presence. tvHandGuide and tvTryAgain
      // among them are kept as fields.
      id = R.id.textCountDownMinutes;
      TextView textCountDownMinutes = ViewBindings.findChildViewById(rootView, id);
      if (textCountDownMinutes == null) {
        break missingId;
      }

      id = R.id.textCountDownSeconds;
      TextView textCountDownSeconds = ViewBindings.findChildViewById(rootView, id);
      if (textCountDownSeconds == null) {
        break missingId;
      }

      id = R.id.tvAllSet;
      TextView tvAllSet = ViewBindings.findChildViewById(rootView, id);
      if (tvAllSet == null) {
        break missingId;
      }

      id = R.id.tvColon;
      TextView tvColon = ViewBindings.findChildViewById(rootView, id);
      if (tvColon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvHandGuide;
      TextView tvHandGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvHandGuide == null) {
        break missingId;
      }

      id = R.id.tvHelpButton1;
      TextView tvHelpButton1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpButton1 == null) {
        break missingId;
      }

      id = R.id.tvHelpButton2;
      TextView tvHelpButton2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpButton2 == null) {
        break missingId;
      }

      id = R.id.tvHintRecord;
      TextView tvHintRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvHintRecord == null) {
        break missingId;
      }

      id = R.id.tvListAction;
      TextView tvListAction = ViewBindings.findChildViewById(rootView, id);
      if (tvListAction == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTryAgain;
      TextView tvTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvTryAgain == null) {
        break missingId;
      }

      id = R.id.viewCamera;
      ConstraintLayout viewCamera = ViewBindings.findChildViewById(rootView, id);
      if (viewCamera == null) {
        break missingId;
      }

      // Last lookup, and another check-only one. Once it passes, every ID in the block has been
      // found.
      id = R.id.viewChristmasTree;
      ConstraintLayout viewChristmasTree = ViewBindings.findChildViewById(rootView, id);
      if (viewChristmasTree == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the given root itself to be a
      // ConstraintLayout, which no lookup verified. The arguments must follow the constructor's
      // parameter order: many share the TextView or ConstraintLayout type and would still compile
      // if swapped.
      return new FragmentGuideHandActionBinding((ConstraintLayout) rootView, btnExploreAction,
          btnExploreTemplate, btnOk, btnSkipAction, btnSkipGotIt, btnSkipHelpButton,
          btnSkipHintRecord, cardViewSmallCamera, containerExplore, containerGotIt,
          containerHelpButton, containerHintRecord, gifGuide, gifGuidePractice, glSurfaceView,
          handGuideOverlay, imgHandGuide, lottieDone, lottieGreat, lottieHint, lottieSuccess,
          previewView2, previewView3, rcvAction, tvHandGuide, tvTryAgain, viewCamera);
    }
    // Turns the numeric ID into its package:type/entry resource name, so the message names the
    // view rather than printing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures surface as NullPointerException, so a caller that wants to catch a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
