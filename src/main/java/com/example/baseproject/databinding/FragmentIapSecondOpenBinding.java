/*
 * Binds the fragment_iap_second_open layout and exposes its root and nine views as final fields:
 * close and continue images, three feature texts, and the best-value, continue, new-price and
 * old-price texts. inflate builds the view tree and then hands it to bind, which resolves every
 * required ID under the root before it calls the constructor. A missing ID ends binding with an
 * exception that names that ID, so no partly filled instance is returned. After construction the
 * object only returns the views it was given.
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

public final class FragmentIapSecondOpenBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; it must be a ConstraintLayout because
   * bind casts to that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * An ImageView, so the view with ID ivContinue must be an ImageView, or bind throws
   * ClassCastException at this assignment.
   */
  @NonNull
  public final ImageView continueButton;

  /**
   * Filled from ID tv1; the next two fields come from tv2 and tv3, in the same order.
   */
  @NonNull
  public final TextView firstFeatureText;

  @NonNull
  public final TextView secondFeatureText;

  @NonNull
  public final TextView thirdFeatureText;

  /**
   * Filled from ID tvBestValue; bind also requires the tv70Off and tvBadge texts, but keeps no
   * field for them.
   */
  @NonNull
  public final TextView bestValueText;

  @NonNull
  public final TextView continueLabel;

  @NonNull
  public final TextView newPriceText;

  @NonNull
  public final TextView oldPriceText;

  /**
   * The argument order matches the field order, and bind passes its locals in that order;
   * reordering the parameters without also changing the call in bind would silently swap views of
   * the same type.
   */
  public FragmentIapSecondOpenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView continueButton,
      @NonNull TextView firstFeatureText, @NonNull TextView secondFeatureText,
      @NonNull TextView thirdFeatureText, @NonNull TextView bestValueText,
      @NonNull TextView continueLabel, @NonNull TextView newPriceText,
      @NonNull TextView oldPriceText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.firstFeatureText = firstFeatureText;
    this.secondFeatureText = secondFeatureText;
    this.thirdFeatureText = thirdFeatureText;
    this.bestValueText = bestValueText;
    this.continueLabel = continueLabel;
    this.newPriceText = newPriceText;
    this.oldPriceText = oldPriceText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIapSecondOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root's layout_ attributes get no parent to resolve against, and the
    // caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapSecondOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new root, not the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_iap_second_open, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapSecondOpenBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView and their descendants, so
      // an ID set on rootView itself is not found. Because id is set before each lookup, a break
      // leaves it holding the first missing ID in this alphabetical sequence: if clOfferCard and
      // tvOldPrice are both absent, only clOfferCard is reported.
      id = R.id.clOfferCard;
      ConstraintLayout clOfferCard = ViewBindings.findChildViewById(rootView, id);
      if (clOfferCard == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ivContinue;
      ImageView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.ivForever;
      ImageView ivForever = ViewBindings.findChildViewById(rootView, id);
      if (ivForever == null) {
        break missingId;
      }

      id = R.id.ivGif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.ivLaurelLeft;
      ImageView ivLaurelLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLaurelLeft == null) {
        break missingId;
      }

      id = R.id.ivLaurelRight;
      ImageView ivLaurelRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLaurelRight == null) {
        break missingId;
      }

      id = R.id.loMain;
      ConstraintLayout loMain = ViewBindings.findChildViewById(rootView, id);
      if (loMain == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView firstFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (firstFeatureText == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView secondFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (secondFeatureText == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView thirdFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (thirdFeatureText == null) {
        break missingId;
      }

      id = R.id.tv70Off;
      TextView tv70Off = ViewBindings.findChildViewById(rootView, id);
      if (tv70Off == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvBestValue;
      TextView bestValueText = ViewBindings.findChildViewById(rootView, id);
      if (bestValueText == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView continueLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueLabel == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvNewPrice;
      TextView newPriceText = ViewBindings.findChildViewById(rootView, id);
      if (newPriceText == null) {
        break missingId;
      }

      id = R.id.tvOldPrice;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.tvOneTimeOffer;
      TextView tvOneTimeOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOneTimeOffer == null) {
        break missingId;
      }

      id = R.id.tvPerYear;
      TextView tvPerYear = ViewBindings.findChildViewById(rootView, id);
      if (tvPerYear == null) {
        break missingId;
      }

      id = R.id.tvYearlyAccess;
      TextView tvYearlyAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvYearlyAccess == null) {
        break missingId;
      }

      // Runs only after all lookups have succeeded; the cast throws ClassCastException if the view
      // passed to bind is not a ConstraintLayout.
      return new FragmentIapSecondOpenBinding((ConstraintLayout) rootView, closeButton,
          continueButton, firstFeatureText, secondFeatureText, thirdFeatureText, bestValueText,
          continueLabel, newPriceText, oldPriceText);
    }
    // The ID is converted to its full resource name, of the form package:id/entry, so the
    // exception text names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
