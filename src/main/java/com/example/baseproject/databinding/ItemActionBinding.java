/*
 * Binds the item_action row layout to its ConstraintLayout root, an ImageView and a Lottie
 * animation view. inflate leads to bind, which requires both children and throws on the first one
 * missing.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

/**
 * A view binding for item_action.xml
 */
public final class ItemActionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icAction;

  /**
   * Filled from the child whose id is lottieAV, not from an id matching the field name.
   */
  @NonNull
  public final LottieAnimationView lottieAnimation;

  public ItemActionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icAction,
      @NonNull LottieAnimationView lottieAnimation) {
    this.rootView = rootView;
    this.icAction = icAction;
    this.lottieAnimation = lottieAnimation;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout params.
    // addView runs only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    // icAction is checked first, so a layout missing both children reports icAction.
    missingId: {
      id = R.id.icAction;
      ImageView icAction = ViewBindings.findChildViewById(rootView, id);
      if (icAction == null) {
        break missingId;
      }

      id = R.id.lottieAV;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new ItemActionBinding((ConstraintLayout) rootView, icAction, lottieAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
