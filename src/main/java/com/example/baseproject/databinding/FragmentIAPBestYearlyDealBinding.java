/*
 * Binds the views of the best-yearly-deal screen to typed fields, so a screen can reach them
 * without doing its own lookups. Callers either inflate the layout with one of the two inflate
 * methods, which both end in bind, or pass an already inflated view straight to bind. bind checks
 * twenty child ids in a fixed order and fails on the first one it cannot find. Only eight of the
 * found views are kept as fields, next to the root. Every field is final, so an instance never
 * changes after it is built.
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

public final class FragmentIAPBestYearlyDealBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind casts the view it is given to ConstraintLayout, so
   * the layout's top element must be that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvGetPremium;

  /**
   * Typed as the project's CartoonTextView, not a plain TextView, so the view with this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final CartoonTextView tvMainPrice;

  @NonNull
  public final TextView tvOldPrice;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSeeOther;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views as given, with no lookups or null checks, so code calling it directly must
   * supply non-null views as the annotations require.
   */
  public FragmentIAPBestYearlyDealBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvGetPremium, @NonNull CartoonTextView tvMainPrice,
      @NonNull TextView tvOldPrice, @NonNull TextView tvRestore, @NonNull TextView tvSeeOther,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.scrollView = scrollView;
    this.tvGetPremium = tvGetPremium;
    this.tvMainPrice = tvMainPrice;
    this.tvOldPrice = tvOldPrice;
    this.tvRestore = tvRestore;
    this.tvSeeOther = tvSeeOther;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIAPBestYearlyDealBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIAPBestYearlyDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent still supplies layout params, then attaches
    // by hand below; parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.fragment_i_a_p_best_yearly_deal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is absent the exception comes after the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Every lookup must succeed before the constructor is reached; a null result breaks out with id
   * still set to the failing id. Example: if ivFeature2 is absent, ivClose and ivFeature1 are
   * found, the break happens while id holds R.id.ivFeature2, and the exception names that
   * resource.
   */
  @NonNull
  public static FragmentIAPBestYearlyDealBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The feature icons and texts, ivGift, loFeatures, loMain, tvCancel, tvGetUnlimited,
      // tvSpecial and tvYear are checked but not kept, so removing any of them from the layout
      // makes bind throw even though no field refers to it.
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

      id = R.id.tvGetUnlimited;
      TextView tvGetUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (tvGetUnlimited == null) {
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

      id = R.id.tvSeeOther;
      TextView tvSeeOther = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeOther == null) {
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

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The cast runs only after all twenty lookups succeed; a root of any other type throws
      // ClassCastException here.
      return new FragmentIAPBestYearlyDealBinding((ConstraintLayout) rootView, ivClose, scrollView,
          tvGetPremium, tvMainPrice, tvOldPrice, tvRestore, tvSeeOther, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view is reported by throwing, never by returning null, so callers never get a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
