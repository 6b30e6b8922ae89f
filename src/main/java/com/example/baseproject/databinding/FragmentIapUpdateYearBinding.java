/*
 * Binds the yearly-only upgrade layout to typed view references, following the same
 * inflate-then-bind path as the monthly binding. bind checks a fixed list of child ids in order
 * and stops at the first missing one with a NullPointerException naming it. When all are found, it
 * keeps only the views callers use: the close, continue and later controls, the offer and price
 * texts, and three plain Views.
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
import com.example.baseproject.helper.view.GradientStrokeShadowTextView;

/**
 * Immutable once built. Each field refers to a view inside rootView's tree.
 */
public final class FragmentIapUpdateYearBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must be a ConstraintLayout, because bind casts the root it is given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivContinue;

  @NonNull
  public final TextView tvOfferEnds;

  @NonNull
  public final TextView tvOfferStart;

  @NonNull
  public final TextView tvOfferYear;

  @NonNull
  public final TextView tvPerWeekYear;

  @NonNull
  public final View v1;

  @NonNull
  public final View vy1;

  @NonNull
  public final View vy2;

  /**
   * Stores references without checking them. bind is the path that ensures every argument was
   * found under rootView.
   */
  public FragmentIapUpdateYearBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLater, @NonNull ImageView ivClose, @NonNull ImageView ivContinue,
      @NonNull TextView tvOfferEnds, @NonNull TextView tvOfferStart, @NonNull TextView tvOfferYear,
      @NonNull TextView tvPerWeekYear, @NonNull View v1, @NonNull View vy1, @NonNull View vy2) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.ivClose = ivClose;
    this.ivContinue = ivContinue;
    this.tvOfferEnds = tvOfferEnds;
    this.tvOfferStart = tvOfferStart;
    this.tvOfferYear = tvOfferYear;
    this.tvPerWeekYear = tvPerWeekYear;
    this.v1 = v1;
    this.vy1 = vy1;
    this.vy2 = vy2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIapUpdateYearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapUpdateYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Attaching is done afterwards through addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_iap_update_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapUpdateYearBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the error after a break names the first absent
    // view.
    int id;
    // A null from any lookup jumps past the return to the throw at the end of the method.
    missingId: {
      // Required to be present, and fails with ClassCastException if it is not a
      // GradientStrokeShadowTextView, but not stored.
      id = R.id.achievementText;
      GradientStrokeShadowTextView achievementText = ViewBindings.findChildViewById(rootView, id);
      if (achievementText == null) {
        break missingId;
      }

      id = R.id.btnLater;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      // clYearly and ivYear are checked here, yet unlike in the monthly binding this class keeps
      // no field for either.
      id = R.id.clYearly;
      ConstraintLayout clYearly = ViewBindings.findChildViewById(rootView, id);
      if (clYearly == null) {
        break missingId;
      }

      id = R.id.ivAchievementLaurelLeft;
      ImageView ivAchievementLaurelLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAchievementLaurelLeft == null) {
        break missingId;
      }

      id = R.id.ivAchievementLaurelRight;
      ImageView ivAchievementLaurelRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAchievementLaurelRight == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivContinue;
      ImageView ivContinue = ViewBindings.findChildViewById(rootView, id);
      if (ivContinue == null) {
        break missingId;
      }

      id = R.id.ivYear;
      ImageView ivYear = ViewBindings.findChildViewById(rootView, id);
      if (ivYear == null) {
        break missingId;
      }

      // The four LinearLayouts and the tvContinue, tvCurrentPlanLabel and tvYearlyTitle texts are
      // required but discarded after the check.
      id = R.id.llCurrentDates;
      LinearLayout llCurrentDates = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentDates == null) {
        break missingId;
      }

      id = R.id.llFeatures;
      LinearLayout llFeatures = ViewBindings.findChildViewById(rootView, id);
      if (llFeatures == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llYear;
      LinearLayout llYear = ViewBindings.findChildViewById(rootView, id);
      if (llYear == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvCurrentPlanLabel;
      TextView tvCurrentPlanLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPlanLabel == null) {
        break missingId;
      }

      id = R.id.tvOfferEnds;
      TextView tvOfferEnds = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferEnds == null) {
        break missingId;
      }

      id = R.id.tvOfferStart;
      TextView tvOfferStart = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferStart == null) {
        break missingId;
      }

      id = R.id.tvOfferYear;
      TextView tvOfferYear = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferYear == null) {
        break missingId;
      }

      id = R.id.tvPerWeekYear;
      TextView tvPerWeekYear = ViewBindings.findChildViewById(rootView, id);
      if (tvPerWeekYear == null) {
        break missingId;
      }

      id = R.id.tvYearlyTitle;
      TextView tvYearlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvYearlyTitle == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.vy1;
      View vy1 = ViewBindings.findChildViewById(rootView, id);
      if (vy1 == null) {
        break missingId;
      }

      id = R.id.vy2;
      View vy2 = ViewBindings.findChildViewById(rootView, id);
      if (vy2 == null) {
        break missingId;
      }

      // The cast is reached only after all lookups pass. A non-ConstraintLayout root throws
      // ClassCastException here.
      return new FragmentIapUpdateYearBinding((ConstraintLayout) rootView, btnLater, ivClose,
          ivContinue, tvOfferEnds, tvOfferStart, tvOfferYear, tvPerWeekYear, v1, vy1, vy2);
    }
    // Converts the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
