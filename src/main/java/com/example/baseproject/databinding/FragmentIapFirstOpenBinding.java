/*
 * Inflates or wraps the fragment_iap_first_open layout and hands out typed references to its root
 * and seven of its views. Callers go through inflate, which always ends in bind, or call bind on a
 * view tree they already have; the constructor only stores what it is given. bind looks up each
 * required ID under the root in a fixed order and stops at the first one it cannot find, so an
 * instance it returns has every field filled. The object keeps no other state after construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentIapFirstOpenBinding implements ViewBinding {
  /**
   * Outermost view of the layout and the value getRoot returns; bind casts the view it is given to
   * ConstraintLayout to fill this field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Declared as a TextView, so the view with ID ivContinue must be a TextView, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final TextView continueButton;

  @NonNull
  public final TextView continueLabel;

  @NonNull
  public final TextView enjoyText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  /**
   * Stores the views without checking them; only bind guarantees they are non-null and were all
   * found under the same root.
   */
  public FragmentIapFirstOpenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView continueButton,
      @NonNull TextView continueLabel, @NonNull TextView enjoyText, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.continueLabel = continueLabel;
    this.enjoyText = enjoyText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater cannot build layout params from the root's layout_
   * attributes, and the new tree is not attached; the caller must add getRoot to a container
   * itself.
   */
  @NonNull
  public static FragmentIapFirstOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapFirstOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the new root, and bind needs the root; a given parent is still
    // used to create the layout params.
    View root = inflater.inflate(R.layout.fragment_iap_first_open, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapFirstOpenBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so after a break id still holds the view that was
      // missing. IDs are checked in alphabetical order: if both ivClose and tvTitle1 are missing,
      // only ivClose is reported. Views such as imageView4 and the feature icons get no field, yet
      // their lookup still makes them required.
      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ivContinue;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.ivFeature1;
      ImageView ivFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature1 == null) {
        break missingId;
      }

      id = R.id.ivFeature2;
      ImageView ivFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature2 == null) {
        break missingId;
      }

      id = R.id.ivFeature3;
      ImageView ivFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature3 == null) {
        break missingId;
      }

      id = R.id.ivGif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.llPriceArea;
      LinearLayout llPriceArea = ViewBindings.findChildViewById(rootView, id);
      if (llPriceArea == null) {
        break missingId;
      }

      id = R.id.loFeatures;
      LinearLayout loFeatures = ViewBindings.findChildViewById(rootView, id);
      if (loFeatures == null) {
        break missingId;
      }

      id = R.id.loMain;
      ConstraintLayout loMain = ViewBindings.findChildViewById(rootView, id);
      if (loMain == null) {
        break missingId;
      }

      id = R.id.loPriceCard;
      ConstraintLayout loPriceCard = ViewBindings.findChildViewById(rootView, id);
      if (loPriceCard == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView continueLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueLabel == null) {
        break missingId;
      }

      id = R.id.tvEnjoy;
      TextView enjoyText = ViewBindings.findChildViewById(rootView, id);
      if (enjoyText == null) {
        break missingId;
      }

      id = R.id.tvFeature1;
      TextView tvFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature1 == null) {
        break missingId;
      }

      id = R.id.tvFeature2;
      TextView tvFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature2 == null) {
        break missingId;
      }

      id = R.id.tvFeature3;
      TextView tvFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature3 == null) {
        break missingId;
      }

      id = R.id.tvSubtext;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvWeeklyPlan;
      TextView tvWeeklyPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyPlan == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new FragmentIapFirstOpenBinding((ConstraintLayout) rootView, closeButton,
          continueButton, continueLabel, enjoyText, subtitleText, titleText, priceText);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:id/entry, so
    // the message names the layout ID rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
