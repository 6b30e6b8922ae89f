/*
 * Binds the fragment_iap_third_wall layout: besides its root, a claim-offer text and image, a
 * close image and a subtitle, it exposes three nested bindings for the monthly, weekly and yearly
 * price sections. bind finds each required ID under the root in a fixed order; for each price
 * section it finds the section's root view and then hands that view to the nested binding's own
 * bind. The outer object is created only after all steps succeed, and the first missing ID ends
 * binding with an exception that names it.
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

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;

public final class FragmentIapThirdWallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView claimOfferButton;

  @NonNull
  public final ImageView claimOfferImage;

  @NonNull
  public final ImageView closeButton;

  /**
   * Nested binding over the view with ID loPriceMonthly; views inside that section are reached
   * through this object's own fields, not through this class.
   */
  @NonNull
  public final ItemIapPriceMonthlyBinding monthlyPriceBinding;

  @NonNull
  public final ItemIapPriceWeekly2Binding weeklyPriceBinding;

  @NonNull
  public final ItemIapPriceYearlyBinding yearlyPriceBinding;

  @NonNull
  public final TextView subtitleText;

  /**
   * Parameter order matches the call in bind; the three price bindings have different types, so
   * the compiler catches a swap among them, but not between the two ImageView parameters.
   */
  public FragmentIapThirdWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView claimOfferButton, @NonNull ImageView claimOfferImage,
      @NonNull ImageView closeButton, @NonNull ItemIapPriceMonthlyBinding monthlyPriceBinding,
      @NonNull ItemIapPriceWeekly2Binding weeklyPriceBinding,
      @NonNull ItemIapPriceYearlyBinding yearlyPriceBinding, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.claimOfferButton = claimOfferButton;
    this.claimOfferImage = claimOfferImage;
    this.closeButton = closeButton;
    this.monthlyPriceBinding = monthlyPriceBinding;
    this.weeklyPriceBinding = weeklyPriceBinding;
    this.yearlyPriceBinding = yearlyPriceBinding;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIapThirdWallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not turned into layout params, and the
    // caller must attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapThirdWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, reaches bind; attaching
    // is done separately.
    View root = inflater.inflate(R.layout.fragment_iap_third_wall, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapThirdWallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before looking up the view, so after a break id names the first missing
      // view in this alphabetical order; for example, if bgAnim and tvTitle are both missing, only
      // bgAnim is reported. tvTitle is looked up as an ImageView, so that view must be one.
      id = R.id.bgAnim;
      ImageView bgAnim = ViewBindings.findChildViewById(rootView, id);
      if (bgAnim == null) {
        break missingId;
      }

      id = R.id.btnClaimOffer;
      TextView claimOfferButton = ViewBindings.findChildViewById(rootView, id);
      if (claimOfferButton == null) {
        break missingId;
      }

      id = R.id.ivClaimOffer;
      ImageView claimOfferImage = ViewBindings.findChildViewById(rootView, id);
      if (claimOfferImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ivHeaderIcon;
      // The view with ID ivHeaderIcon must be a LottieAnimationView, which ties this binding to
      // the Lottie library even though no field keeps this view.
      LottieAnimationView ivHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderIcon == null) {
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

      id = R.id.loPrice;
      LinearLayout loPrice = ViewBindings.findChildViewById(rootView, id);
      if (loPrice == null) {
        break missingId;
      }

      id = R.id.loPriceMonthly;
      View loPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceMonthly == null) {
        break missingId;
      }
      // The section root is passed as a plain View; this method's missing-ID handling covers only
      // loPriceMonthly itself, and any lookups inside it belong to the nested bind.
      ItemIapPriceMonthlyBinding monthlyPriceBinding = ItemIapPriceMonthlyBinding.bind(loPriceMonthly);

      id = R.id.loPriceWeekly;
      View loPriceWeekly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceWeekly == null) {
        break missingId;
      }
      ItemIapPriceWeekly2Binding weeklyPriceBinding = ItemIapPriceWeekly2Binding.bind(loPriceWeekly);

      id = R.id.loPriceYearly;
      View loPriceYearly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceYearly == null) {
        break missingId;
      }
      ItemIapPriceYearlyBinding yearlyPriceBinding = ItemIapPriceYearlyBinding.bind(loPriceYearly);

      id = R.id.tvSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      ImageView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after every lookup and nested bind has returned; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentIapThirdWallBinding((ConstraintLayout) rootView, claimOfferButton,
          claimOfferImage, closeButton, monthlyPriceBinding, weeklyPriceBinding, yearlyPriceBinding,
          subtitleText);
    }
    // The numeric ID becomes its full package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
