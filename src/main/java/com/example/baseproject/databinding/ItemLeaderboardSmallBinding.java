/*
 * Wraps an inflated item_leaderboard_small layout and holds its root and six child views in final
 * fields. The views form three slots marked Top1Small, Top2Small and Top3Small, each with a border
 * frame and a profile image. inflate passes the new root to bind. bind checks fifteen ids in a
 * fixed order and builds the binding only if all are found, and otherwise throws a
 * NullPointerException that names the first missing id. No text view is stored, even though bind
 * requires three.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class ItemLeaderboardSmallBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Border frames and profile images pair up by their 1, 2 or 3 suffix. Code that updates one slot
   * should keep to a single suffix.
   */
  @NonNull
  public final FrameLayout flBorderTop1Small;

  @NonNull
  public final FrameLayout flBorderTop2Small;

  @NonNull
  public final FrameLayout flBorderTop3Small;

  @NonNull
  public final ImageView ivProfileTop1Small;

  @NonNull
  public final ImageView ivProfileTop2Small;

  @NonNull
  public final ImageView ivProfileTop3Small;

  /**
   * Stores the views as given, with no checks. Parameters follow the field order.
   */
  public ItemLeaderboardSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBorderTop1Small, @NonNull FrameLayout flBorderTop2Small,
      @NonNull FrameLayout flBorderTop3Small, @NonNull ImageView ivProfileTop1Small,
      @NonNull ImageView ivProfileTop2Small, @NonNull ImageView ivProfileTop3Small) {
    this.rootView = rootView;
    this.flBorderTop1Small = flBorderTop1Small;
    this.flBorderTop2Small = flBorderTop2Small;
    this.flBorderTop3Small = flBorderTop3Small;
    this.ivProfileTop1Small = ivProfileTop1Small;
    this.ivProfileTop2Small = ivProfileTop2Small;
    this.ivProfileTop3Small = ivProfileTop3Small;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.item_leaderboard_small, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardSmallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Labelled block. Each failed lookup breaks out with id holding the failing id. Success
    // returns from inside the block.
    missingId: {
      // The clRankTop Small containers are required but not stored.
      id = R.id.clRankTop1Small;
      ConstraintLayout clRankTop1Small = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop1Small == null) {
        break missingId;
      }

      id = R.id.clRankTop2Small;
      ConstraintLayout clRankTop2Small = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop2Small == null) {
        break missingId;
      }

      id = R.id.clRankTop3Small;
      ConstraintLayout clRankTop3Small = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop3Small == null) {
        break missingId;
      }

      id = R.id.flBorderTop1Small;
      FrameLayout flBorderTop1Small = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop1Small == null) {
        break missingId;
      }

      id = R.id.flBorderTop2Small;
      FrameLayout flBorderTop2Small = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop2Small == null) {
        break missingId;
      }

      id = R.id.flBorderTop3Small;
      FrameLayout flBorderTop3Small = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop3Small == null) {
        break missingId;
      }

      // The ivGlowTop Small images are checked for presence only.
      id = R.id.ivGlowTop1Small;
      ImageView ivGlowTop1Small = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop1Small == null) {
        break missingId;
      }

      id = R.id.ivGlowTop2Small;
      ImageView ivGlowTop2Small = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop2Small == null) {
        break missingId;
      }

      id = R.id.ivGlowTop3Small;
      ImageView ivGlowTop3Small = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop3Small == null) {
        break missingId;
      }

      id = R.id.ivProfileTop1Small;
      ImageView ivProfileTop1Small = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop1Small == null) {
        break missingId;
      }

      id = R.id.ivProfileTop2Small;
      ImageView ivProfileTop2Small = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop2Small == null) {
        break missingId;
      }

      id = R.id.ivProfileTop3Small;
      ImageView ivProfileTop3Small = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop3Small == null) {
        break missingId;
      }

      // The tvBadgeTop Small text views must exist, but no field exposes them, so badge text
      // cannot be set through this binding.
      id = R.id.tvBadgeTop1Small;
      TextView tvBadgeTop1Small = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop1Small == null) {
        break missingId;
      }

      id = R.id.tvBadgeTop2Small;
      TextView tvBadgeTop2Small = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop2Small == null) {
        break missingId;
      }

      id = R.id.tvBadgeTop3Small;
      TextView tvBadgeTop3Small = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop3Small == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemLeaderboardSmallBinding((ConstraintLayout) rootView, flBorderTop1Small,
          flBorderTop2Small, flBorderTop3Small, ivProfileTop1Small, ivProfileTop2Small,
          ivProfileTop3Small);
    }
    // Reached only after a break. For example, if tvBadgeTop3Small is the only missing view, the
    // fourteen earlier lookups succeed, id ends as R.id.tvBadgeTop3Small, and its full resource
    // name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
