/*
 * Binds the fragment_iap_secret_sale layout, exposing its root plus eight views: claim-offer text
 * and image, close image, disclaimer, minute and second texts, and new and old price texts.
 * inflate produces the tree and delegates to bind; bind checks every required ID under the root,
 * in a fixed order, and builds the object only when all of them are found. On the first missing ID
 * it throws with that ID's resource name, so a returned binding never holds null views.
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

public final class FragmentIapSecretSaleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as a TextView and filled from ID btnClaimOffer, so that view must be a TextView, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final TextView claimOfferButton;

  @NonNull
  public final ImageView claimOfferImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView disclaimerText;

  /**
   * Minutes and seconds come from two separate views, tvMinutes and tvSeconds, each of which bind
   * requires independently.
   */
  @NonNull
  public final TextView minutesText;

  @NonNull
  public final TextView newPriceText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView secondsText;

  /**
   * Does no checking of its own; bind is the path that ensures every argument is non-null and was
   * found under rootView.
   */
  public FragmentIapSecretSaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView claimOfferButton, @NonNull ImageView claimOfferImage,
      @NonNull ImageView closeButton, @NonNull TextView disclaimerText,
      @NonNull TextView minutesText, @NonNull TextView newPriceText,
      @NonNull TextView oldPriceText, @NonNull TextView secondsText) {
    this.rootView = rootView;
    this.claimOfferButton = claimOfferButton;
    this.claimOfferImage = claimOfferImage;
    this.closeButton = closeButton;
    this.disclaimerText = disclaimerText;
    this.minutesText = minutesText;
    this.newPriceText = newPriceText;
    this.oldPriceText = oldPriceText;
    this.secondsText = secondsText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIapSecretSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not built from its layout_ attributes,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapSecretSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the new root; attaching, if
    // asked, happens through addView afterwards.
    View root = inflater.inflate(R.layout.fragment_iap_secret_sale, parent, false);
    // parent must not be null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapSecretSaleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it set to the missing view's ID.
      // Lookups run in alphabetical order, so if btnClaimOffer and tvSeconds are both missing,
      // only btnClaimOffer is named.
      id = R.id.btnClaimOffer;
      TextView claimOfferButton = ViewBindings.findChildViewById(rootView, id);
      if (claimOfferButton == null) {
        break missingId;
      }

      id = R.id.clPricingCard;
      ConstraintLayout clPricingCard = ViewBindings.findChildViewById(rootView, id);
      if (clPricingCard == null) {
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

      id = R.id.ivGiftBox;
      // Requires the view with ID ivGiftBox to be a LottieAnimationView, which needs the Lottie
      // library at runtime even though no field keeps this view.
      LottieAnimationView ivGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftBox == null) {
        break missingId;
      }

      id = R.id.llTimer;
      LinearLayout llTimer = ViewBindings.findChildViewById(rootView, id);
      if (llTimer == null) {
        break missingId;
      }

      id = R.id.tvDisclaimer;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.tvMinutes;
      TextView minutesText = ViewBindings.findChildViewById(rootView, id);
      if (minutesText == null) {
        break missingId;
      }

      id = R.id.tvNewPrice;
      TextView newPriceText = ViewBindings.findChildViewById(rootView, id);
      if (newPriceText == null) {
        break missingId;
      }

      id = R.id.tvOfferEnds;
      TextView tvOfferEnds = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferEnds == null) {
        break missingId;
      }

      id = R.id.tvOldPrice;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvSeconds;
      TextView secondsText = ViewBindings.findChildViewById(rootView, id);
      if (secondsText == null) {
        break missingId;
      }

      id = R.id.tvTitleBottom;
      TextView tvTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBottom == null) {
        break missingId;
      }

      id = R.id.tvTitleTop;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the cast fails with
      // ClassCastException if the given root is not a ConstraintLayout.
      return new FragmentIapSecretSaleBinding((ConstraintLayout) rootView, claimOfferButton,
          claimOfferImage, closeButton, disclaimerText, minutesText, newPriceText, oldPriceText,
          secondsText);
    }
    // getResourceName gives the full package:id/entry name, which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
