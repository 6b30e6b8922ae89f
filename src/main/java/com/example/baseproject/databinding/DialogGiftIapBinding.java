/*
 * Gives typed access to the views of the dialog_gift_iap layout. Both inflate overloads inflate
 * the layout, may attach it to a parent, and pass the root to bind. bind checks that six child
 * views exist before it builds the holder, and it can also wrap a view inflated elsewhere. Only
 * the root, the bgYellow image and the tvOpen text are kept in fields; the other checked views are
 * looked up only to prove the layout is complete. The fields are final and set once, in the
 * constructor.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

public final class DialogGiftIapBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under the id bgYellow, not under a name matching this field.
   */
  @NonNull
  public final ImageView bgYellowImage;

  /**
   * Looked up under the id tvOpen.
   */
  @NonNull
  public final TextView openText;

  public DialogGiftIapBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgYellowImage,
      @NonNull TextView openText) {
    this.rootView = rootView;
    this.bgYellowImage = bgYellowImage;
    this.openText = openText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGiftIapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own root and not the
    // parent. The parent is still passed so the root's layout parameters are built for it.
    View root = inflater.inflate(R.layout.dialog_gift_iap, parent, false);
    if (attachToParent) {
      // Adding the view separately keeps the returned root equal to the layout root, which bind
      // then casts.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftIapBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise the id of the first missing one is reported.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path, with id still
    // holding the id that failed. For example, if imgGif is absent the search stops there, and
    // tvDes, tvOpen and tvTitle are never looked up.
    missingId: {
      id = R.id.bgYellow;
      ImageView bgYellowImage = ViewBindings.findChildViewById(rootView, id);
      if (bgYellowImage == null) {
        break missingId;
      }

      id = R.id.imgGif;
      LottieAnimationView imgGif = ViewBindings.findChildViewById(rootView, id);
      if (imgGif == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView openText = ViewBindings.findChildViewById(rootView, id);
      if (openText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new DialogGiftIapBinding((ConstraintLayout) rootView, bgYellowImage, openText);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
