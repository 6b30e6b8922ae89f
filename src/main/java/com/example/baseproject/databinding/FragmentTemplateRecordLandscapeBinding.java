/*
 * Binds the landscape template-recording layout by inflating
 * R.layout.fragment_template_record_landscape, checking that eight child views exist under the
 * root, and keeping the root and two of those views as final fields. Both inflate overloads end in
 * bind, so every instance returned by them has passed the same presence checks. Callers then reach
 * the views through the public fields and getRoot.
 */
package com.example.baseproject.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.presentation.template_record.hand_gusture.HandLandmarkOverlayView;

public final class FragmentTemplateRecordLandscapeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the child whose id is glSurfaceView2, not from an id with the field's own name.
   */
  @NonNull
  public final GLSurfaceView glSurfaceView;

  /**
   * Filled from the child whose id is viewBorderSmall2.
   */
  @NonNull
  public final View viewBorderSmall;

  public FragmentTemplateRecordLandscapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull GLSurfaceView glSurfaceView, @NonNull View viewBorderSmall) {
    this.rootView = rootView;
    this.glSurfaceView = glSurfaceView;
    this.viewBorderSmall = viewBorderSmall;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateRecordLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateRecordLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, with attaching off, lets the inflater build layout params for the root
    // from parent. The view is added by hand only when asked. In that case parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_template_record_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateRecordLandscapeBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view that was
    // not found. For example, if btnStopVideo2 is found but glSurfaceView2 is not, the search
    // stops there and the last six ids are never checked.
    missingId: {
      id = R.id.btnStopVideo2;
      // Views that are found here but never passed to the constructor, like this one, only prove
      // that they exist.
      ImageView btnStopVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnStopVideo2 == null) {
        break missingId;
      }

      id = R.id.glSurfaceView2;
      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.guideHand2;
      ImageView guideHand2 = ViewBindings.findChildViewById(rootView, id);
      if (guideHand2 == null) {
        break missingId;
      }

      id = R.id.handLandmarkOverlay2;
      HandLandmarkOverlayView handLandmarkOverlay2 = ViewBindings.findChildViewById(rootView, id);
      if (handLandmarkOverlay2 == null) {
        break missingId;
      }

      id = R.id.loadingGlSurface2;
      LottieAnimationView loadingGlSurface2 = ViewBindings.findChildViewById(rootView, id);
      if (loadingGlSurface2 == null) {
        break missingId;
      }

      id = R.id.previewView2;
      PreviewView previewView2 = ViewBindings.findChildViewById(rootView, id);
      if (previewView2 == null) {
        break missingId;
      }

      id = R.id.textViewCountTime2;
      TextView textViewCountTime2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountTime2 == null) {
        break missingId;
      }

      id = R.id.viewBorderSmall2;
      View viewBorderSmall2 = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderSmall2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. Any other root class fails here with
      // ClassCastException.
      return new FragmentTemplateRecordLandscapeBinding((ConstraintLayout) rootView, glSurfaceView,
          viewBorderSmall2);
    }
    // getResourceName returns the full package:type/entry name of the id, and that name becomes
    // the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
