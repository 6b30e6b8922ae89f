/*
 * Binds the views of the one-time-offer screen to typed fields. Both inflate methods inflate the
 * layout and then call bind, which also accepts a view inflated elsewhere. bind checks nineteen
 * child ids in order, stops at the first one it cannot find, and otherwise builds an immutable
 * holder. The holder keeps the root, ivClose, scrollView, tvGetPremium, tvMainPrice, tvRestore and
 * tvTitle. The other views it checks must exist but are not kept.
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

public final class FragmentIAPOneTimeOfferBinding implements ViewBinding {
  /**
   * The ConstraintLayout root returned by getRoot; bind's cast requires the layout's top element
   * to have this type.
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
   * Declared as CartoonTextView, so the layout must use that view class for this id or the typed
   * lookup does not match.
   */
  @NonNull
  public final CartoonTextView tvMainPrice;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views without validating them, so every argument must already be non-null.
   */
  public FragmentIAPOneTimeOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvGetPremium, @NonNull CartoonTextView tvMainPrice,
      @NonNull TextView tvRestore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.scrollView = scrollView;
    this.tvGetPremium = tvGetPremium;
    this.tvMainPrice = tvMainPrice;
    this.tvRestore = tvRestore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIAPOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIAPOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent while attachToRoot is false gives the root proper layout params
    // without adding it; adding it is done by the next step, and that step needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_i_a_p_one_time_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Views are looked up only after inflation and any attachment have finished.
    return bind(root);
  }

  @NonNull
  public static FragmentIAPOneTimeOfferBinding bind(@NonNull View rootView) {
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

      // tvPayOnce, like ivGift, tvCancel and tvSpecial, must be present for bind to succeed, even
      // though no field keeps it.
      id = R.id.tvPayOnce;
      TextView tvPayOnce = ViewBindings.findChildViewById(rootView, id);
      if (tvPayOnce == null) {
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

      // Reached only when all nineteen views have been found; the cast fails if the root is not a
      // ConstraintLayout.
      return new FragmentIAPOneTimeOfferBinding((ConstraintLayout) rootView, ivClose, scrollView,
          tvGetPremium, tvMainPrice, tvRestore, tvTitle);
    }
    // The numeric id is turned into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
