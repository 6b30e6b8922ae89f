/*
 * Binds the views of the subscription-price screen, whose root is a NestedScrollView, to typed
 * fields. The inflate methods inflate the layout and pass it to bind; bind can also be called on a
 * view that has already been inflated. bind checks each required child id in a fixed order. For
 * the three price entries it finds a container view and hands it to the matching item binding's
 * bind. The result keeps the close icon, the three nested price bindings, tvContinue and tvTitle1,
 * and throws on the first id that is not found.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.example.baseproject.helper.view.StrokeShadowTextView;

public final class FragmentIAPBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to NestedScrollView, so the layout's top
   * element must be that type.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * A nested binding over the monthly price container, reached through its own fields rather than
   * through a view of this class.
   */
  @NonNull
  public final ItemIapPriceMonthlyBinding priceMonthly;

  @NonNull
  public final ItemIapPriceWeeklyBinding priceWeekly;

  @NonNull
  public final ItemIapPriceYearlyBinding priceYearly;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvTitle1;

  /**
   * Assigns its arguments as they are, without any checks; bind is the normal way to build it.
   */
  public FragmentIAPBinding(@NonNull NestedScrollView rootView, @NonNull ImageView ivClose,
      @NonNull ItemIapPriceMonthlyBinding priceMonthly,
      @NonNull ItemIapPriceWeeklyBinding priceWeekly,
      @NonNull ItemIapPriceYearlyBinding priceYearly, @NonNull TextView tvContinue,
      @NonNull TextView tvTitle1) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.priceMonthly = priceMonthly;
    this.priceWeekly = priceWeekly;
    this.priceYearly = priceYearly;
    this.tvContinue = tvContinue;
    this.tvTitle1 = tvTitle1;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIAPBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIAPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, and attaching is done below only when asked; a null parent
    // together with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.fragment_i_a_p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIAPBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      id = R.id.loPrice;
      LinearLayout loPrice = ViewBindings.findChildViewById(rootView, id);
      if (loPrice == null) {
        break missingId;
      }

      id = R.id.loPriceMonthly;
      // Looked up as a plain View because only its children matter here; it is wrapped by the
      // monthly item binding just below.
      View loPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceMonthly == null) {
        break missingId;
      }
      // The item binding is built only after its container is found, so a missing container is
      // reported with this screen's id and not from inside the item binding.
      ItemIapPriceMonthlyBinding binding_priceMonthly = ItemIapPriceMonthlyBinding.bind(loPriceMonthly);

      id = R.id.loPriceWeekly;
      View loPriceWeekly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceWeekly == null) {
        break missingId;
      }
      ItemIapPriceWeeklyBinding binding_priceWeekly = ItemIapPriceWeeklyBinding.bind(loPriceWeekly);

      id = R.id.loPriceYearly;
      View loPriceYearly = ViewBindings.findChildViewById(rootView, id);
      if (loPriceYearly == null) {
        break missingId;
      }
      // The yearly container follows the same order: find it, break if it is absent, then bind its
      // contents.
      ItemIapPriceYearlyBinding binding_priceYearly = ItemIapPriceYearlyBinding.bind(loPriceYearly);

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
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

      id = R.id.tvRestore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      // tvTitle2 must be a StrokeShadowTextView; it is checked for presence but not stored in a
      // field.
      StrokeShadowTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded; any other root type throws
      // ClassCastException here.
      return new FragmentIAPBinding((NestedScrollView) rootView, ivClose, binding_priceMonthly,
          binding_priceWeekly, binding_priceYearly, tvContinue, tvTitle1);
    }
    // Only a break reaches this point; the resource name of the last id tried goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
