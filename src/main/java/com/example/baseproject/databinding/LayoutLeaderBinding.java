/*
 * Binds the layout_leader view tree, which holds three parallel groups of views whose names end in
 * Top1, Top2 and Top3. bind looks up twenty-four children in a fixed order and stops at the first
 * one absent, throwing a NullPointerException with that id's resource name. When all twenty-four
 * are found, only twelve of them plus the root are kept as fields: for each of the three ranks,
 * the border frame, profile image, level text and name text. inflate always routes through bind,
 * so a holder it returns never has a null field.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class LayoutLeaderBinding implements ViewBinding {
  /**
   * getRoot returns this root, and it is the same view that was passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The three border frames are exposed as separate fields, one for each suffix, rather than as an
   * array.
   */
  @NonNull
  public final FrameLayout flBorderTop1;

  @NonNull
  public final FrameLayout flBorderTop2;

  @NonNull
  public final FrameLayout flBorderTop3;

  /**
   * Profile images use ImageFilterView from ConstraintLayout utils rather than a plain ImageView.
   */
  @NonNull
  public final ImageFilterView ivProfileTop1;

  @NonNull
  public final ImageFilterView ivProfileTop2;

  @NonNull
  public final ImageFilterView ivProfileTop3;

  /**
   * Level texts are kept, but the LinearLayouts that contain them (llLevelTop1 to llLevelTop3) are
   * only checked in bind and are not stored.
   */
  @NonNull
  public final TextView tvLvTop1;

  @NonNull
  public final TextView tvLvTop2;

  @NonNull
  public final TextView tvLvTop3;

  /**
   * Name texts are the last group both here and in bind's lookup order.
   */
  @NonNull
  public final TextView tvNameTop1;

  @NonNull
  public final TextView tvNameTop2;

  @NonNull
  public final TextView tvNameTop3;

  @NonNull
  public static LayoutLeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the leader layout's root. It is added
    // to the parent manually only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_leader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLeaderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups are grouped by kind and run Top1 to Top3 within each group. The first group is the
      // three clRankTop containers, which are checked but not kept.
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

      // The glow images are required to exist but are dropped after the check.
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
      ImageFilterView ivProfileTop1 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop1 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop2;
      ImageFilterView ivProfileTop2 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop2 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop3;
      ImageFilterView ivProfileTop3 = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileTop3 == null) {
        break missingId;
      }

      // The level containers are only checked for presence. Their tvLv children below are the
      // views that get kept.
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

      // The badge texts must exist but are not stored, so they are reachable only through getRoot.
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

      // From here on, every found view is passed to the constructor.
      id = R.id.tvLvTop1;
      TextView tvLvTop1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLvTop1 == null) {
        break missingId;
      }

      id = R.id.tvLvTop2;
      TextView tvLvTop2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLvTop2 == null) {
        break missingId;
      }

      id = R.id.tvLvTop3;
      TextView tvLvTop3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLvTop3 == null) {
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

      // Arguments follow the constructor's grouping: borders, profiles, levels, then names, each
      // ordered Top1 to Top3. Swapping two arguments of the same type would compile but bind the
      // wrong rank.
      return new LayoutLeaderBinding((ConstraintLayout) rootView, flBorderTop1, flBorderTop2,
          flBorderTop3, ivProfileTop1, ivProfileTop2, ivProfileTop3, tvLvTop1, tvLvTop2, tvLvTop3,
          tvNameTop1, tvNameTop2, tvNameTop3);
    }
    // id holds the first id that failed. For example, if both ivGlowTop2 and tvNameTop1 are
    // missing, the message names ivGlowTop2 because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Assigns the thirteen references directly, without checks, so a holder built outside bind can
   * hold any views it is given.
   */
  public LayoutLeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBorderTop1, @NonNull FrameLayout flBorderTop2,
      @NonNull FrameLayout flBorderTop3, @NonNull ImageFilterView ivProfileTop1,
      @NonNull ImageFilterView ivProfileTop2, @NonNull ImageFilterView ivProfileTop3,
      @NonNull TextView tvLvTop1, @NonNull TextView tvLvTop2, @NonNull TextView tvLvTop3,
      @NonNull TextView tvNameTop1, @NonNull TextView tvNameTop2, @NonNull TextView tvNameTop3) {
    this.rootView = rootView;
    this.flBorderTop1 = flBorderTop1;
    this.flBorderTop2 = flBorderTop2;
    this.flBorderTop3 = flBorderTop3;
    this.ivProfileTop1 = ivProfileTop1;
    this.ivProfileTop2 = ivProfileTop2;
    this.ivProfileTop3 = ivProfileTop3;
    this.tvLvTop1 = tvLvTop1;
    this.tvLvTop2 = tvLvTop2;
    this.tvLvTop3 = tvLvTop3;
    this.tvNameTop1 = tvNameTop1;
    this.tvNameTop2 = tvNameTop2;
    this.tvNameTop3 = tvNameTop3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
