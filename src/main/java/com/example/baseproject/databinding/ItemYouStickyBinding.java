/*
 * Binds the item_you_sticky layout and keeps typed references to seven of its children plus the
 * root ConstraintLayout. inflate always builds the tree detached, optionally adds it to the
 * parent, and then calls bind. bind looks up eight children in a fixed order and stops at the
 * first one missing, throwing a NullPointerException that carries that id's resource name. clValue
 * is required to exist but is not kept, so callers reach only the seven exposed fields. Because
 * the constructor is reached only after every lookup succeeds, a holder built by bind has no null
 * field.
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

public final class ItemYouStickyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Set once in the constructor. Like the other fields, it is final and marked non-null.
   */
  @NonNull
  public final FrameLayout frAvatar;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final ImageView ivThunder;

  @NonNull
  public final TextView tvLv;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public static ItemYouStickyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYouStickyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand rather than by the inflater, so the value returned is
    // always the item root and not the parent.
    View root = inflater.inflate(R.layout.item_you_sticky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYouStickyBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.clValue;
      // clValue is looked up first, so a layout missing it fails here before any other view is
      // checked.
      LinearLayout clValue = ViewBindings.findChildViewById(rootView, id);
      if (clValue == null) {
        break missingId;
      }

      id = R.id.frAvatar;
      FrameLayout frAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivThunder;
      ImageView ivThunder = ViewBindings.findChildViewById(rootView, id);
      if (ivThunder == null) {
        break missingId;
      }

      id = R.id.tvLv;
      TextView tvLv = ViewBindings.findChildViewById(rootView, id);
      if (tvLv == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The seven found views go to the constructor in its parameter order. clValue is left out
      // because it was only checked for presence.
      return new ItemYouStickyBinding((ConstraintLayout) rootView, frAvatar, ivAvatar, ivThunder,
          tvLv, tvName, tvRank, tvValue);
    }
    // id still holds the failing id. For example, if tvLv is absent, every earlier lookup has
    // passed and the message names tvLv's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Only copies the references. Nothing is checked here, so a direct call with nulls is not
   * rejected.
   */
  public ItemYouStickyBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frAvatar,
      @NonNull ImageFilterView ivAvatar, @NonNull ImageView ivThunder, @NonNull TextView tvLv,
      @NonNull TextView tvName, @NonNull TextView tvRank, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.frAvatar = frAvatar;
    this.ivAvatar = ivAvatar;
    this.ivThunder = ivThunder;
    this.tvLv = tvLv;
    this.tvName = tvName;
    this.tvRank = tvRank;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
