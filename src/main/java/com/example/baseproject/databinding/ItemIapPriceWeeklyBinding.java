/*
 * Binds the weekly price item by checking five views under the root and keeping two of them, the
 * price and its description, alongside the ConstraintLayout root. The one-argument inflate
 * delegates with no parent and no attach, and every path ends in bind. bind throws a
 * NullPointerException carrying the resource name of the first view it cannot find.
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

public final class ItemIapPriceWeeklyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceDes;

  public ItemIapPriceWeeklyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceDes) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.tvPriceDes = tvPriceDes;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIapPriceWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIapPriceWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent instead of the item, so false is
    // passed and attaching happens separately below when requested.
    View root = inflater.inflate(R.layout.item_iap_price_weekly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIapPriceWeeklyBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // The lookup order is bg_layout, tv_longevity, tv_price, tv_price_des, tvTagOnHead; the first
    // null breaks out with id naming that view.
    missingId: {
      id = R.id.bg_layout;
      ImageView bgLayout = ViewBindings.findChildViewById(rootView, id);
      if (bgLayout == null) {
        break missingId;
      }

      id = R.id.tv_longevity;
      TextView tvLongevity = ViewBindings.findChildViewById(rootView, id);
      if (tvLongevity == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_des;
      TextView tvPriceDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDes == null) {
        break missingId;
      }

      id = R.id.tvTagOnHead;
      TextView tvTagOnHead = ViewBindings.findChildViewById(rootView, id);
      if (tvTagOnHead == null) {
        break missingId;
      }

      // Three of the five looked-up views are dropped here; the returned binding exposes only
      // tvPrice and tvPriceDes.
      return new ItemIapPriceWeeklyBinding((ConstraintLayout) rootView, tvPrice, tvPriceDes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
