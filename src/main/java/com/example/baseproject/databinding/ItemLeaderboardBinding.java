/*
 * Wraps an inflated item_leaderboard layout and holds its root and thirteen child views in final
 * fields. Most of those views come in three parallel sets marked Top1, Top2 and Top3: a border
 * frame, a profile image, a level text and a name text each. The single view-all text sits apart
 * from the sets. inflate passes the new root to bind. bind checks twenty-six ids in a fixed order
 * and builds the binding only if all are present, and otherwise throws a NullPointerException that
 * names the first missing id. Several views are only checked for presence and are not kept.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class ItemLeaderboardBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Fields that share a Top1, Top2 or Top3 suffix belong to the same slot. Code that fills one
   * slot should use only fields with that one suffix.
   */
  @NonNull
  public final FrameLayout flBorderTop1;

  @NonNull
  public final FrameLayout flBorderTop2;

  @NonNull
  public final FrameLayout flBorderTop3;

  @NonNull
  public final ImageView ivProfileTop1;

  @NonNull
  public final ImageView ivProfileTop2;

  @NonNull
  public final ImageView ivProfileTop3;

  /**
   * The only stored view outside the numbered sets. The title text view is required by bind but
   * not kept.
   */
  @NonNull
  public final TextView tvLeaderboardViewAll;

  @NonNull
  public final TextView tvLevelTop1;

  @NonNull
  public final TextView tvLevelTop2;

  @NonNull
  public final TextView tvLevelTop3;

  @NonNull
  public final TextView tvNameTop1;

  @NonNull
  public final TextView tvNameTop2;

  @NonNull
  public final TextView tvNameTop3;

  /**
   * Takes each view already found. The parameter order matches the field order, not bind's lookup
   * order, so callers must follow this signature exactly.
   */
  public ItemLeaderboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBorderTop1, @NonNull FrameLayout flBorderTop2,
      @NonNull FrameLayout flBorderTop3, @NonNull ImageView ivProfileTop1,
      @NonNull ImageView ivProfileTop2, @NonNull ImageView ivProfileTop3,
      @NonNull TextView tvLeaderboardViewAll, @NonNull TextView tvLevelTop1,
      @NonNull TextView tvLevelTop2, @NonNull TextView tvLevelTop3,
      @NonNull TextView tvNameTop1, @NonNull TextView tvNameTop2, @NonNull TextView tvNameTop3) {
    this.rootView = rootView;
    this.flBorderTop1 = flBorderTop1;
    this.flBorderTop2 = flBorderTop2;
    this.flBorderTop3 = flBorderTop3;
    this.ivProfileTop1 = ivProfileTop1;
    this.ivProfileTop2 = ivProfileTop2;
    this.ivProfileTop3 = ivProfileTop3;
    this.tvLeaderboardViewAll = tvLeaderboardViewAll;
    this.tvLevelTop1 = tvLevelTop1;
    this.tvLevelTop2 = tvLevelTop2;
    this.tvLevelTop3 = tvLevelTop3;
    this.tvNameTop1 = tvNameTop1;
    this.tvNameTop2 = tvNameTop2;
    this.tvNameTop3 = tvNameTop3;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the inflated root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Labelled block. A failed lookup breaks out with id still holding the failing id. A full pass
    // returns from inside and skips the throw.
    missingId: {
      // The three clRankTop containers are only checked for presence. They are required, but no
      // field keeps them.
      id = R.id.clRankTop1;
      ConstraintLayout clRankTop1 = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop1 == null) {
        break missingId;
      }

      id = R.id.clRankTop2;
      ConstraintLayout clRankTop2 = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop2 == null) {
        break missingId;
      }

      id = R.id.clRankTop3;
      ConstraintLayout clRankTop3 = ViewBindings.findChildViewById(rootView, id);
      if (clRankTop3 == null) {
        break missingId;
      }

      id = R.id.flBorderTop1;
      FrameLayout flBorderTop1 = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop1 == null) {
        break missingId;
      }

      id = R.id.flBorderTop2;
      FrameLayout flBorderTop2 = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop2 == null) {
        break missingId;
      }

      id = R.id.flBorderTop3;
      FrameLayout flBorderTop3 = ViewBindings.findChildViewById(rootView, id);
      if (flBorderTop3 == null) {
        break missingId;
      }

      // The ivGlowTop images are also required but not stored, so callers cannot reach them
      // through this binding.
      id = R.id.ivGlowTop1;
      ImageView ivGlowTop1 = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop1 == null) {
        break missingId;
      }

      id = R.id.ivGlowTop2;
      ImageView ivGlowTop2 = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop2 == null) {
        break missingId;
      }

      id = R.id.ivGlowTop3;
      ImageView ivGlowTop3 = ViewBindings.findChildViewById(rootView, id);
      if (ivGlowTop3 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop1;
      ImageView ivProfileTop1 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop1 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop2;
      ImageView ivProfileTop2 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop2 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop3;
      ImageView ivProfileTop3 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop3 == null) {
        break missingId;
      }

      // The llLevelTop containers are presence checks only. The level values themselves are in the
      // stored tvLevelTop text views.
      id = R.id.llLevelTop1;
      LinearLayout llLevelTop1 = ViewBindings.findChildViewById(rootView, id);
      if (llLevelTop1 == null) {
        break missingId;
      }

      id = R.id.llLevelTop2;
      LinearLayout llLevelTop2 = ViewBindings.findChildViewById(rootView, id);
      if (llLevelTop2 == null) {
        break missingId;
      }

      id = R.id.llLevelTop3;
      LinearLayout llLevelTop3 = ViewBindings.findChildViewById(rootView, id);
      if (llLevelTop3 == null) {
        break missingId;
      }

      // The tvBadgeTop text views are required but kept in no field.
      id = R.id.tvBadgeTop1;
      TextView tvBadgeTop1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop1 == null) {
        break missingId;
      }

      id = R.id.tvBadgeTop2;
      TextView tvBadgeTop2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop2 == null) {
        break missingId;
      }

      id = R.id.tvBadgeTop3;
      TextView tvBadgeTop3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTop3 == null) {
        break missingId;
      }

      // The title must exist for binding to succeed, though it is not stored.
      id = R.id.tvLeaderboardTitle;
      TextView tvLeaderboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaderboardTitle == null) {
        break missingId;
      }

      id = R.id.tvLeaderboardViewAll;
      TextView tvLeaderboardViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaderboardViewAll == null) {
        break missingId;
      }

      id = R.id.tvLevelTop1;
      TextView tvLevelTop1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTop1 == null) {
        break missingId;
      }

      id = R.id.tvLevelTop2;
      TextView tvLevelTop2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTop2 == null) {
        break missingId;
      }

      id = R.id.tvLevelTop3;
      TextView tvLevelTop3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTop3 == null) {
        break missingId;
      }

      id = R.id.tvNameTop1;
      TextView tvNameTop1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTop1 == null) {
        break missingId;
      }

      id = R.id.tvNameTop2;
      TextView tvNameTop2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTop2 == null) {
        break missingId;
      }

      id = R.id.tvNameTop3;
      TextView tvNameTop3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTop3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemLeaderboardBinding((ConstraintLayout) rootView, flBorderTop1, flBorderTop2,
          flBorderTop3, ivProfileTop1, ivProfileTop2, ivProfileTop3, tvLeaderboardViewAll,
          tvLevelTop1, tvLevelTop2, tvLevelTop3, tvNameTop1, tvNameTop2, tvNameTop3);
    }
    // Reached only after a break. For example, if ivGlowTop2 is absent, every lookup before it has
    // succeeded, id is R.id.ivGlowTop2, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
