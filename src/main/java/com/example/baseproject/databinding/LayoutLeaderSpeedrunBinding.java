/*
 * Binds the speedrun leaderboard layout and holds typed references to the border frame, profile
 * image, level text and name text of each of three ranked slots. Callers either inflate the layout
 * through inflate, which always goes through bind, or pass an already inflated view straight to
 * bind. bind looks up twenty-four children by id in a fixed order and stops at the first one that
 * is absent, throwing with that id's resource name. Only twelve of the found views, plus the root
 * cast to ConstraintLayout, are stored as fields; the rest are checked for presence only.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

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


public final class LayoutLeaderSpeedrunBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to this type, so
   * the layout's root must be a ConstraintLayout or a ClassCastException is thrown.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Slot fields are numbered by suffix, and each suffix matches the ids looked up in bind; for
   * example, borderTop2 comes from R.id.flBorderTop2 and profileTop3 from R.id.ivProfileTop3.
   */
  @NonNull
  public final FrameLayout borderTop1;

  @NonNull
  public final FrameLayout borderTop2;

  @NonNull
  public final FrameLayout borderTop3;

  @NonNull
  public final ImageFilterView profileTop1;

  @NonNull
  public final ImageFilterView profileTop2;

  @NonNull
  public final ImageFilterView profileTop3;

  /**
   * Level fields come from the tvLv ids, not from the llLevel containers that bind also looks up.
   */
  @NonNull
  public final TextView levelTop1;

  @NonNull
  public final TextView levelTop2;

  @NonNull
  public final TextView levelTop3;

  @NonNull
  public final TextView nameTop1;

  @NonNull
  public final TextView nameTop2;

  @NonNull
  public final TextView nameTop3;

  /**
   * Stores the given views without checking them. Only bind guarantees that each argument is a
   * found, non-null view.
   */
  public LayoutLeaderSpeedrunBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout borderTop1, @NonNull FrameLayout borderTop2,
      @NonNull FrameLayout borderTop3, @NonNull ImageFilterView profileTop1,
      @NonNull ImageFilterView profileTop2, @NonNull ImageFilterView profileTop3,
      @NonNull TextView levelTop1, @NonNull TextView levelTop2, @NonNull TextView levelTop3,
      @NonNull TextView nameTop1, @NonNull TextView nameTop2, @NonNull TextView nameTop3) {
    this.rootView = rootView;
    this.borderTop1 = borderTop1;
    this.borderTop2 = borderTop2;
    this.borderTop3 = borderTop3;
    this.profileTop1 = profileTop1;
    this.profileTop2 = profileTop2;
    this.profileTop3 = profileTop3;
    this.levelTop1 = levelTop1;
    this.levelTop2 = levelTop2;
    this.levelTop3 = levelTop3;
    this.nameTop1 = nameTop1;
    this.nameTop2 = nameTop2;
    this.nameTop3 = nameTop3;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout params from the XML are not resolved against any
   * container.
   */
  @NonNull
  public static LayoutLeaderSpeedrunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLeaderSpeedrunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false, so the parent only supplies layout params and the
    // explicit addView below does the attaching. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_leader_speedrun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLeaderSpeedrunBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    // Each lookup leaves the labelled block with break as soon as it returns null, and id still
    // holds the failing id, which the code after the block reads. Reaching the return means every
    // lookup succeeded.
    missingId: {
      // findChildViewById searches the views below rootView rather than rootView itself, so these
      // ids may sit at any depth under the root.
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
      FrameLayout borderTop1 = ViewBindings.findChildViewById(rootView, id);
      if (borderTop1 == null) {
        break missingId;
      }

      id = R.id.flBorderTop2;
      FrameLayout borderTop2 = ViewBindings.findChildViewById(rootView, id);
      if (borderTop2 == null) {
        break missingId;
      }

      id = R.id.flBorderTop3;
      FrameLayout borderTop3 = ViewBindings.findChildViewById(rootView, id);
      if (borderTop3 == null) {
        break missingId;
      }

      // The glow, level-container and badge views must exist for bind to succeed, even though the
      // binding does not keep them.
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
      ImageFilterView profileTop1 = ViewBindings.findChildViewById(rootView, id);
      if (profileTop1 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop2;
      ImageFilterView profileTop2 = ViewBindings.findChildViewById(rootView, id);
      if (profileTop2 == null) {
        break missingId;
      }

      id = R.id.ivProfileTop3;
      ImageFilterView profileTop3 = ViewBindings.findChildViewById(rootView, id);
      if (profileTop3 == null) {
        break missingId;
      }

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

      id = R.id.tvLvTop1;
      TextView levelTop1 = ViewBindings.findChildViewById(rootView, id);
      if (levelTop1 == null) {
        break missingId;
      }

      id = R.id.tvLvTop2;
      TextView levelTop2 = ViewBindings.findChildViewById(rootView, id);
      if (levelTop2 == null) {
        break missingId;
      }

      id = R.id.tvLvTop3;
      TextView levelTop3 = ViewBindings.findChildViewById(rootView, id);
      if (levelTop3 == null) {
        break missingId;
      }

      id = R.id.tvNameTop1;
      TextView nameTop1 = ViewBindings.findChildViewById(rootView, id);
      if (nameTop1 == null) {
        break missingId;
      }

      id = R.id.tvNameTop2;
      TextView nameTop2 = ViewBindings.findChildViewById(rootView, id);
      if (nameTop2 == null) {
        break missingId;
      }

      id = R.id.tvNameTop3;
      TextView nameTop3 = ViewBindings.findChildViewById(rootView, id);
      if (nameTop3 == null) {
        break missingId;
      }

      // The argument order must match the constructor: three borders, three profiles, three
      // levels, then three names. Swapping two of them would still compile whenever the types
      // agree.
      return new LayoutLeaderSpeedrunBinding((ConstraintLayout) rootView, borderTop1, borderTop2,
          borderTop3, profileTop1, profileTop2, profileTop3, levelTop1, levelTop2, levelTop3,
          nameTop1, nameTop2, nameTop3);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name,
    // so a missing tvNameTop3 is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
