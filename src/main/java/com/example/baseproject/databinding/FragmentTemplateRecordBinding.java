/*
 * Gives typed access to the views of the fragment_template_record layout, whose root is a
 * ConstraintLayout: camera previews, a GL surface, a hand-landmark overlay, recycler lists, Lottie
 * animations and recording controls. inflate inflates the layout and may attach its root, then
 * delegates to bind. bind looks up every required id in one fixed order, wraps the included
 * btnTemplate layout in its own binding, and hands the results to the constructor, which stores
 * them unchanged. The first lookup that returns null aborts the whole binding with an exception
 * naming that id. A layout change that removes or retypes a listed view therefore fails at bind
 * time rather than on later use.
 */
package com.example.baseproject.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.baseproject.helper.view.StrokedGradientTextView;
import com.example.baseproject.presentation.template_record.hand_gusture.HandLandmarkOverlayView;

public final class FragmentTemplateRecordBinding implements ViewBinding {
  /**
   * Layout root, cast from the view given to bind and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView actionGroupHorizontal;

  @NonNull
  public final ConstraintLayout banner;

  @NonNull
  public final ImageView btnAction;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCamera;

  @NonNull
  public final ImageView btnRecord;

  /**
   * Declared as plain View, so whatever view class the layout uses under this id satisfies the
   * lookup without a cast failing.
   */
  @NonNull
  public final View btnRecordScreen;

  @NonNull
  public final ImageView btnStopVideo;

  /**
   * Binding for the included layout under the btnTemplate id; its inner views are reached through
   * it.
   */
  @NonNull
  public final LayoutTemplateBinding btnTemplate;

  @NonNull
  public final CardView cameraGroup;

  @NonNull
  public final ConstraintLayout clSignHandNaruto;

  @NonNull
  public final ConstraintLayout clTapToRecord;

  @NonNull
  public final ConstraintLayout clTutorialAction;

  @NonNull
  public final FrameLayout frameBody;

  @NonNull
  public final GLSurfaceView glSurfaceView;

  @NonNull
  public final ImageView guide2HandFull;

  @NonNull
  public final ImageView guideHand;

  @NonNull
  public final ImageView guideHandFull;

  /**
   * Custom view class: the layout must declare this class, or a subclass, under
   * handLandmarkOverlay, because bind casts the found view to it.
   */
  @NonNull
  public final HandLandmarkOverlayView handLandmarkOverlay;

  @NonNull
  public final ImageView icHandUp;

  @NonNull
  public final ImageView ivActionSpecial;

  @NonNull
  public final RelativeLayout layoutRecord;

  @NonNull
  public final ConstraintLayout llContainer;

  @NonNull
  public final ConstraintLayout llMusic;

  /**
   * Lottie animation views are only located by bind; nothing here loads or starts an animation.
   */
  @NonNull
  public final LottieAnimationView loadingGlSurface;

  @NonNull
  public final ConstraintLayout loadingStopRecord;

  @NonNull
  public final LottieAnimationView lottieRecord;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final PreviewView previewView2;

  @NonNull
  public final RecyclerView rcvAction;

  @NonNull
  public final RecyclerView rcvActionHorizontal;

  @NonNull
  public final RecyclerView rcvSignHand;

  @NonNull
  public final CardView rotateAnimation;

  @NonNull
  public final TextView textViewCountTime;

  @NonNull
  public final TextView textViewCountTimeHorizontal;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvActionName;

  @NonNull
  public final StrokedGradientTextView tvHandSign;

  @NonNull
  public final TextView tvMusic;

  @NonNull
  public final TextView tvTapToRecord;

  @NonNull
  public final TextView tvTimeSuccess;

  @NonNull
  public final TextView tvTutorial;

  @NonNull
  public final View viewBorderFull;

  @NonNull
  public final View viewBorderSmall;

  /**
   * Parameters follow the field order, and bind fills them by position. Many share a type such as
   * ImageView or TextView, so swapping two of them still compiles and silently binds the wrong
   * views.
   */
  public FragmentTemplateRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView actionGroupHorizontal, @NonNull ConstraintLayout banner,
      @NonNull ImageView btnAction, @NonNull ImageView btnBack, @NonNull ImageView btnCamera,
      @NonNull ImageView btnRecord, @NonNull View btnRecordScreen,
      @NonNull ImageView btnStopVideo, @NonNull LayoutTemplateBinding btnTemplate,
      @NonNull CardView cameraGroup, @NonNull ConstraintLayout clSignHandNaruto,
      @NonNull ConstraintLayout clTapToRecord, @NonNull ConstraintLayout clTutorialAction,
      @NonNull FrameLayout frameBody, @NonNull GLSurfaceView glSurfaceView,
      @NonNull ImageView guide2HandFull, @NonNull ImageView guideHand,
      @NonNull ImageView guideHandFull, @NonNull HandLandmarkOverlayView handLandmarkOverlay,
      @NonNull ImageView icHandUp, @NonNull ImageView ivActionSpecial,
      @NonNull RelativeLayout layoutRecord, @NonNull ConstraintLayout llContainer,
      @NonNull ConstraintLayout llMusic, @NonNull LottieAnimationView loadingGlSurface,
      @NonNull ConstraintLayout loadingStopRecord, @NonNull LottieAnimationView lottieRecord,
      @NonNull PreviewView previewView, @NonNull PreviewView previewView2,
      @NonNull RecyclerView rcvAction, @NonNull RecyclerView rcvActionHorizontal,
      @NonNull RecyclerView rcvSignHand, @NonNull CardView rotateAnimation,
      @NonNull TextView textViewCountTime, @NonNull TextView textViewCountTimeHorizontal,
      @NonNull TextView tvAction, @NonNull TextView tvActionName,
      @NonNull StrokedGradientTextView tvHandSign, @NonNull TextView tvMusic,
      @NonNull TextView tvTapToRecord, @NonNull TextView tvTimeSuccess,
      @NonNull TextView tvTutorial, @NonNull View viewBorderFull, @NonNull View viewBorderSmall) {
    // Each argument is stored as given; no view is configured here.
    this.rootView = rootView;
    this.actionGroupHorizontal = actionGroupHorizontal;
    this.banner = banner;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.btnCamera = btnCamera;
    this.btnRecord = btnRecord;
    this.btnRecordScreen = btnRecordScreen;
    this.btnStopVideo = btnStopVideo;
    this.btnTemplate = btnTemplate;
    this.cameraGroup = cameraGroup;
    this.clSignHandNaruto = clSignHandNaruto;
    this.clTapToRecord = clTapToRecord;
    this.clTutorialAction = clTutorialAction;
    this.frameBody = frameBody;
    this.glSurfaceView = glSurfaceView;
    this.guide2HandFull = guide2HandFull;
    this.guideHand = guideHand;
    this.guideHandFull = guideHandFull;
    this.handLandmarkOverlay = handLandmarkOverlay;
    this.icHandUp = icHandUp;
    this.ivActionSpecial = ivActionSpecial;
    this.layoutRecord = layoutRecord;
    this.llContainer = llContainer;
    this.llMusic = llMusic;
    this.loadingGlSurface = loadingGlSurface;
    this.loadingStopRecord = loadingStopRecord;
    this.lottieRecord = lottieRecord;
    this.previewView = previewView;
    this.previewView2 = previewView2;
    this.rcvAction = rcvAction;
    this.rcvActionHorizontal = rcvActionHorizontal;
    this.rcvSignHand = rcvSignHand;
    this.rotateAnimation = rotateAnimation;
    this.textViewCountTime = textViewCountTime;
    this.textViewCountTimeHorizontal = textViewCountTimeHorizontal;
    this.tvAction = tvAction;
    this.tvActionName = tvActionName;
    this.tvHandSign = tvHandSign;
    this.tvMusic = tvMusic;
    this.tvTapToRecord = tvTapToRecord;
    this.tvTimeSuccess = tvTimeSuccess;
    this.tvTutorial = tvTutorial;
    this.viewBorderFull = viewBorderFull;
    this.viewBorderSmall = viewBorderSmall;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches afterwards on request, so bind receives the layout
    // root rather than the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block. That skips the return and falls
    // through to the exception below, with id set to the id that failed.
    missingId: {
      // The generic lookup searches the root's descendants and casts the match to the declared
      // type. A view of another class under this id therefore throws ClassCastException instead of
      // the missing-view error.
      CardView actionGroupHorizontal = ViewBindings.findChildViewById(rootView, id = R.id.actionGroupHorizontal);
      if (actionGroupHorizontal == null) {
        break missingId;
      }

      ConstraintLayout banner = ViewBindings.findChildViewById(rootView, id = R.id.banner);
      if (banner == null) {
        break missingId;
      }

      // Presence-only check: bottomLayer must exist but is kept nowhere. The same holds for cl1,
      // icMusic, icMusicSmall, lottieRotate, topBar and tvListAction below.
      if (((ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.bottomLayer))
          == null) {
        break missingId;
      }

      ImageView btnAction = ViewBindings.findChildViewById(rootView, id = R.id.btnAction);
      if (btnAction == null) {
        break missingId;
      }

      // The lookup uses the btn_back id, while the field is named btnBack.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id = R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      ImageView btnCamera = ViewBindings.findChildViewById(rootView, id = R.id.btnCamera);
      if (btnCamera == null) {
        break missingId;
      }

      ImageView btnRecord = ViewBindings.findChildViewById(rootView, id = R.id.btnRecord);
      if (btnRecord == null) {
        break missingId;
      }

      View btnRecordScreen = ViewBindings.findChildViewById(rootView, id = R.id.btnRecordScreen);
      if (btnRecordScreen == null) {
        break missingId;
      }

      ImageView btnStopVideo = ViewBindings.findChildViewById(rootView, id = R.id.btnStopVideo);
      if (btnStopVideo == null) {
        break missingId;
      }

      View btnTemplate = ViewBindings.findChildViewById(rootView, id = R.id.btnTemplate);
      if (btnTemplate == null) {
        break missingId;
      }
      // This method only checked that the include's root exists; the included layout's own views
      // are left to LayoutTemplateBinding.bind.
      LayoutTemplateBinding binding_btnTemplate = LayoutTemplateBinding.bind(btnTemplate);

      CardView cameraGroup = ViewBindings.findChildViewById(rootView, id = R.id.cameraGroup);
      if (cameraGroup == null) {
        break missingId;
      }

      if (((ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.cl1)) == null) {
        break missingId;
      }

      // clSignHandNaruto, clTapToRecord and clTutorialAction are separate required containers. A
      // layout lacking any one of them fails bind even if the screen never shows it.
      ConstraintLayout clSignHandNaruto = ViewBindings.findChildViewById(rootView, id = R.id.clSignHandNaruto);
      if (clSignHandNaruto == null) {
        break missingId;
      }

      ConstraintLayout clTapToRecord = ViewBindings.findChildViewById(rootView, id = R.id.clTapToRecord);
      if (clTapToRecord == null) {
        break missingId;
      }

      ConstraintLayout clTutorialAction = ViewBindings.findChildViewById(rootView, id = R.id.clTutorialAction);
      if (clTutorialAction == null) {
        break missingId;
      }

      FrameLayout frameBody = ViewBindings.findChildViewById(rootView, id = R.id.frameBody);
      if (frameBody == null) {
        break missingId;
      }

      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id = R.id.glSurfaceView);
      if (glSurfaceView == null) {
        break missingId;
      }

      ImageView guide2HandFull = ViewBindings.findChildViewById(rootView, id = R.id.guide2HandFull);
      if (guide2HandFull == null) {
        break missingId;
      }

      ImageView guideHand = ViewBindings.findChildViewById(rootView, id = R.id.guideHand);
      if (guideHand == null) {
        break missingId;
      }

      ImageView guideHandFull = ViewBindings.findChildViewById(rootView, id = R.id.guideHandFull);
      if (guideHandFull == null) {
        break missingId;
      }

      HandLandmarkOverlayView handLandmarkOverlay = ViewBindings.findChildViewById(rootView, id = R.id.handLandmarkOverlay);
      if (handLandmarkOverlay == null) {
        break missingId;
      }

      ImageView icHandUp = ViewBindings.findChildViewById(rootView, id = R.id.icHandUp);
      if (icHandUp == null) {
        break missingId;
      }

      if (((ImageView) ViewBindings.findChildViewById(rootView, id = R.id.icMusic)) == null) {
        break missingId;
      }

      if (((ImageView) ViewBindings.findChildViewById(rootView, id = R.id.icMusicSmall)) == null) {
        break missingId;
      }

      ImageView ivActionSpecial = ViewBindings.findChildViewById(rootView, id = R.id.ivActionSpecial);
      if (ivActionSpecial == null) {
        break missingId;
      }

      RelativeLayout layoutRecord = ViewBindings.findChildViewById(rootView, id = R.id.layoutRecord);
      if (layoutRecord == null) {
        break missingId;
      }

      // Field llContainer is filled from the id llContainter as spelled in R.id. The two names
      // differ, so searching the layout by the field name will not find the view.
      ConstraintLayout llContainer = ViewBindings.findChildViewById(rootView, id = R.id.llContainter);
      if (llContainer == null) {
        break missingId;
      }

      ConstraintLayout llMusic = ViewBindings.findChildViewById(rootView, id = R.id.llMusic);
      if (llMusic == null) {
        break missingId;
      }

      LottieAnimationView loadingGlSurface = ViewBindings.findChildViewById(rootView, id = R.id.loadingGlSurface);
      if (loadingGlSurface == null) {
        break missingId;
      }

      ConstraintLayout loadingStopRecord = ViewBindings.findChildViewById(rootView, id = R.id.loadingStopRecord);
      if (loadingStopRecord == null) {
        break missingId;
      }

      LottieAnimationView lottieRecord = ViewBindings.findChildViewById(rootView, id = R.id.lottieRecord);
      if (lottieRecord == null) {
        break missingId;
      }

      if (((LottieAnimationView) ViewBindings.findChildViewById(rootView, id = R.id.lottieRotate))
          == null) {
        break missingId;
      }

      // Both preview views are required, each under its own id. A layout with only the first one
      // fails at previewView2.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id = R.id.previewView);
      if (previewView == null) {
        break missingId;
      }

      PreviewView previewView2 = ViewBindings.findChildViewById(rootView, id = R.id.previewView2);
      if (previewView2 == null) {
        break missingId;
      }

      // bind sets no adapter or layout manager on the three recycler views; they arrive exactly as
      // the layout configured them.
      RecyclerView rcvAction = ViewBindings.findChildViewById(rootView, id = R.id.rcvAction);
      if (rcvAction == null) {
        break missingId;
      }

      RecyclerView rcvActionHorizontal = ViewBindings.findChildViewById(rootView, id = R.id.rcvActionHorizontal);
      if (rcvActionHorizontal == null) {
        break missingId;
      }

      RecyclerView rcvSignHand = ViewBindings.findChildViewById(rootView, id = R.id.rcvSignHand);
      if (rcvSignHand == null) {
        break missingId;
      }

      CardView rotateAnimation = ViewBindings.findChildViewById(rootView, id = R.id.rotateAnimation);
      if (rotateAnimation == null) {
        break missingId;
      }

      // Both time text views, textViewCountTime and textViewCountTimeHorizontal, are required,
      // each under its own id.
      TextView textViewCountTime = ViewBindings.findChildViewById(rootView, id = R.id.textViewCountTime);
      if (textViewCountTime == null) {
        break missingId;
      }

      TextView textViewCountTimeHorizontal = ViewBindings.findChildViewById(rootView, id = R.id.textViewCountTimeHorizontal);
      if (textViewCountTimeHorizontal == null) {
        break missingId;
      }

      if (((ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.topBar)) == null) {
        break missingId;
      }

      TextView tvAction = ViewBindings.findChildViewById(rootView, id = R.id.tvAction);
      if (tvAction == null) {
        break missingId;
      }

      TextView tvActionName = ViewBindings.findChildViewById(rootView, id = R.id.tvActionName);
      if (tvActionName == null) {
        break missingId;
      }

      // Custom text view class: as with the overlay, the class declared in the layout must be
      // assignable to StrokedGradientTextView, or the cast in the lookup throws.
      StrokedGradientTextView tvHandSign = ViewBindings.findChildViewById(rootView, id = R.id.tvHandSign);
      if (tvHandSign == null) {
        break missingId;
      }

      if (((TextView) ViewBindings.findChildViewById(rootView, id = R.id.tvListAction)) == null) {
        break missingId;
      }

      TextView tvMusic = ViewBindings.findChildViewById(rootView, id = R.id.tvMusic);
      if (tvMusic == null) {
        break missingId;
      }

      TextView tvTapToRecord = ViewBindings.findChildViewById(rootView, id = R.id.tvTapToRecord);
      if (tvTapToRecord == null) {
        break missingId;
      }

      TextView tvTimeSuccess = ViewBindings.findChildViewById(rootView, id = R.id.tvTimeSuccess);
      if (tvTimeSuccess == null) {
        break missingId;
      }

      TextView tvTutorial = ViewBindings.findChildViewById(rootView, id = R.id.tvTutorial);
      if (tvTutorial == null) {
        break missingId;
      }

      // These are the last two lookups; once they pass, every required view exists and the binding
      // can be built.
      View viewBorderFull = ViewBindings.findChildViewById(rootView, id = R.id.viewBorderFull);
      if (viewBorderFull == null) {
        break missingId;
      }

      View viewBorderSmall = ViewBindings.findChildViewById(rootView, id = R.id.viewBorderSmall);
      if (viewBorderSmall == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. The root is the only view not
      // found through findChildViewById, since that helper searches below the root.
      return new FragmentTemplateRecordBinding((ConstraintLayout) rootView, actionGroupHorizontal,
          banner, btnAction, btnBack, btnCamera, btnRecord, btnRecordScreen, btnStopVideo,
          binding_btnTemplate, cameraGroup, clSignHandNaruto, clTapToRecord, clTutorialAction,
          frameBody, glSurfaceView, guide2HandFull, guideHand, guideHandFull, handLandmarkOverlay,
          icHandUp, ivActionSpecial, layoutRecord, llContainer, llMusic, loadingGlSurface,
          loadingStopRecord, lottieRecord, previewView, previewView2, rcvAction, rcvActionHorizontal,
          rcvSignHand, rotateAnimation, textViewCountTime, textViewCountTimeHorizontal, tvAction,
          tvActionName, tvHandSign, tvMusic, tvTapToRecord, tvTimeSuccess, tvTutorial, viewBorderFull,
          viewBorderSmall);
    }
    // For example, a layout without tvTutorial reaches here with id equal to R.id.tvTutorial, and
    // getResourceName supplies that resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
