/*
 * Gives typed access to a ConstraintLayout root and four of its children from the remove-ads
 * layout. Both inflate overloads end in bind, which requires seven child views. Bind keeps four of
 * them with the root and throws with the first missing view's resource name otherwise.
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

import com.example.baseproject.R;

public final class DialogRemoveAdsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgYellow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvThenAfterPrice;

  @NonNull
  public final TextView tvUnlockPrice;

  public DialogRemoveAdsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgYellow,
      @NonNull ImageView ivClose, @NonNull TextView tvThenAfterPrice,
      @NonNull TextView tvUnlockPrice) {
    this.rootView = rootView;
    this.bgYellow = bgYellow;
    this.ivClose = ivClose;
    this.tvThenAfterPrice = tvThenAfterPrice;
    this.tvUnlockPrice = tvUnlockPrice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoveAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoveAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added afterwards, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_remove_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoveAdsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break carries the id of the first absent view out of the
    // block. The order checked is bgYellow, ivBackground, ivClose, tvDes, tvThenAfterPrice,
    // tvTitle, tvUnlockPrice.
    missingId: {
      id = R.id.bgYellow;
      ImageView bgYellow = ViewBindings.findChildViewById(rootView, id);
      if (bgYellow == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      // Required to exist even though no field keeps it; the same holds for tvDes and tvTitle.
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvThenAfterPrice;
      TextView tvThenAfterPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvThenAfterPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnlockPrice;
      TextView tvUnlockPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the given view is not a ConstraintLayout.
      return new DialogRemoveAdsBinding((ConstraintLayout) rootView, bgYellow, ivClose,
          tvThenAfterPrice, tvUnlockPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking only tvTitle passes the first five checks and fails with
    // tvTitle's full resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
