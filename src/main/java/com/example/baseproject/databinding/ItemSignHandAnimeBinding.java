/*
 * Gives typed access to the hand-sign image and two text views of the item_sign_hand_anime layout,
 * whose top view is a LinearLayout. Both inflate methods delegate to bind, which fills the three
 * fields only after finding every one by id.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class ItemSignHandAnimeBinding implements ViewBinding {
  /**
   * A LinearLayout here, so bind's cast needs the bound tree's top view to be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSignHand;

  @NonNull
  public final TextView tvHandSign;

  @NonNull
  public final TextView tvNumber;

  public ItemSignHandAnimeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSignHand,
      @NonNull TextView tvHandSign, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.ivSignHand = ivSignHand;
    this.tvHandSign = tvHandSign;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignHandAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignHandAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so layout params match the parent; with
    // attachToParent true a null parent fails on the next line.
    View root = inflater.inflate(R.layout.item_sign_hand_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignHandAnimeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Lookup order is ivSignHand, tvHandSign, tvNumber; the first null jumps to the throw with id
    // set to that view's id.
    missingId: {
      id = R.id.ivSignHand;
      ImageView ivSignHand = ViewBindings.findChildViewById(rootView, id);
      if (ivSignHand == null) {
        break missingId;
      }

      id = R.id.tvHandSign;
      TextView tvHandSign = ViewBindings.findChildViewById(rootView, id);
      if (tvHandSign == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Only reached with all three views non-null.
      return new ItemSignHandAnimeBinding((LinearLayout) rootView, ivSignHand, tvHandSign,
          tvNumber);
    }
    // getResourceName gives the package, type and entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
