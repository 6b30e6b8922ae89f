/*
 * Binds the views of the special-return-offer screen to typed fields. A caller inflates the layout
 * with inflate, which ends in bind, or calls bind on a view it already has. bind checks twenty
 * child ids in order and stops at the first one it cannot find. If all are found, it keeps the
 * root and eight of the views, including the gift image and both the old and main price texts.
 * Every field is final, so an instance does not change after it is built.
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
import com.example.baseproject.helper.view.CartoonTextView;

public final class FragmentIAPSpecialReturnOfferBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind's cast means the layout's top element must be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Unlike the best-yearly-deal and one-time-offer holders, which only check ivGift, this holder
   * keeps it as a field.
   */
  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvGetPremium;

  @NonNull
  public final CartoonTextView tvMainPrice;

  @NonNull
  public final TextView tvOldPrice;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain assignment of views already found by bind; nothing here checks that they are non-null.
   */
  public FragmentIAPSpecialReturnOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivGift,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvGetPremium,
      @NonNull CartoonTextView tvMainPrice, @NonNull TextView tvOldPrice,
      @NonNull TextView tvRestore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivGift = ivGift;
    this.scrollView = scrollView;
    this.tvGetPremium = tvGetPremium;
    this.tvMainPrice = tvMainPrice;
    this.tvOldPrice = tvOldPrice;
    this.tvRestore = tvRestore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIAPSpecialReturnOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIAPSpecialReturnOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params because attachToRoot is false; the
    // explicit addView below attaches the root and fails if parent is null while attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_i_a_p_special_return_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIAPSpecialReturnOfferBinding bind(@NonNull View rootView) {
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

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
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

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // tvDiscountPrice must exist in the layout but is not kept; only tvOldPrice and tvMainPrice
      // are stored as price texts.
      id = R.id.tvDiscountPrice;
      TextView tvDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPrice == null) {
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

      id = R.id.tvGetPremium;
      TextView tvGetPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvGetPremium == null) {
        break missingId;
      }

      id = R.id.tvMainPrice;
      CartoonTextView tvMainPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMainPrice == null) {
        break missingId;
      }

      id = R.id.tvOldPrice;
      TextView tvOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPrice == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvSpecial;
      TextView tvSpecial = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecial == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded; a root of another type throws
      // ClassCastException at this cast.
      return new FragmentIAPSpecialReturnOfferBinding((ConstraintLayout) rootView, ivClose, ivGift,
          scrollView, tvGetPremium, tvMainPrice, tvOldPrice, tvRestore, tvTitle);
    }
    // Only a break reaches this point; the id's resource name is added to the exception message so
    // the absent view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
