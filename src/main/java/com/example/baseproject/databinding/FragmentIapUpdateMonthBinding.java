/*
 * Binds the inflated monthly/yearly purchase-screen layout to typed view references. Both inflate
 * overloads create the view tree and then delegate to bind. bind checks every required child id in
 * a fixed order, throws on the first one that is absent, and otherwise builds an instance holding
 * a subset of those views. Callers read the public final fields and getRoot after construction.
 * Nothing else is mutable.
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
 * An immutable holder. Every field is assigned once in the constructor and points into the view
 * tree rooted at rootView.
 */
public final class FragmentIapUpdateMonthBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the passed root to ConstraintLayout, so
   * a layout with a different root type fails in bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLater;

  /**
   * clMonthly and clYearly are both kept here as containers, next to their matching ImageView and
   * TextView fields below.
   */
  @NonNull
  public final ConstraintLayout clMonthly;

  @NonNull
  public final ConstraintLayout clYearly;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivContinue;

  @NonNull
  public final ImageView ivMonth;

  @NonNull
  public final ImageView ivYear;

  @NonNull
  public final TextView tvOfferEnds;

  @NonNull
  public final TextView tvOfferMonth;

  @NonNull
  public final TextView tvOfferStart;

  @NonNull
  public final TextView tvOfferYear;

  @NonNull
  public final TextView tvPerWeekMonth;

  @NonNull
  public final TextView tvPerWeekYear;

  /**
   * v1, vm1, vm2, vy1 and vy2 are typed only as View, so callers get no widget-specific methods on
   * them.
   */
  @NonNull
  public final View v1;

  @NonNull
  public final View vm1;

  @NonNull
  public final View vm2;

  @NonNull
  public final View vy1;

  @NonNull
  public final View vy2;

  /**
   * Only stores the given references and performs no lookups or checks. Going through bind is what
   * guarantees each argument is a real child of rootView.
   */
  public FragmentIapUpdateMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLater, @NonNull ConstraintLayout clMonthly,
      @NonNull ConstraintLayout clYearly, @NonNull ImageView ivClose, @NonNull ImageView ivContinue,
      @NonNull ImageView ivMonth, @NonNull ImageView ivYear, @NonNull TextView tvOfferEnds,
      @NonNull TextView tvOfferMonth, @NonNull TextView tvOfferStart, @NonNull TextView tvOfferYear,
      @NonNull TextView tvPerWeekMonth, @NonNull TextView tvPerWeekYear, @NonNull View v1,
      @NonNull View vm1, @NonNull View vm2, @NonNull View vy1, @NonNull View vy2) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.clMonthly = clMonthly;
    this.clYearly = clYearly;
    this.ivClose = ivClose;
    this.ivContinue = ivContinue;
    this.ivMonth = ivMonth;
    this.ivYear = ivYear;
    this.tvOfferEnds = tvOfferEnds;
    this.tvOfferMonth = tvOfferMonth;
    this.tvOfferStart = tvOfferStart;
    this.tvOfferYear = tvOfferYear;
    this.tvPerWeekMonth = tvPerWeekMonth;
    this.tvPerWeekYear = tvPerWeekYear;
    this.v1 = v1;
    this.vm1 = vm1;
    this.vm2 = vm2;
    this.vy1 = vy1;
    this.vy2 = vy2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params generated from a container.
   */
  @NonNull
  public static FragmentIapUpdateMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIapUpdateMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams, while false
    // defers attaching. Attaching happens by addView just below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_iap_update_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIapUpdateMonthBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup last tried, so after a break it names exactly the first view that
    // was not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below. Only a full pass
    // through every check reaches the return.
    missingId: {
      // findChildViewById searches the root's descendants and returns null when none has the id.
      // Its generic result is cast to the declared type, so a view of another class fails with
      // ClassCastException. This view must exist but is not kept in the binding.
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

      id = R.id.clMonthly;
      ConstraintLayout clMonthly = ViewBindings.findChildViewById(rootView, id);
      if (clMonthly == null) {
        break missingId;
      }

      id = R.id.clYearly;
      ConstraintLayout clYearly = ViewBindings.findChildViewById(rootView, id);
      if (clYearly == null) {
        break missingId;
      }

      // Both laurel images are required to be present but are not stored.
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

      id = R.id.ivMonth;
      ImageView ivMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivMonth == null) {
        break missingId;
      }

      id = R.id.ivYear;
      ImageView ivYear = ViewBindings.findChildViewById(rootView, id);
      if (ivYear == null) {
        break missingId;
      }

      // These LinearLayouts (llCurrentDates through llYear) are only checked for presence and are
      // dropped afterwards.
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

      id = R.id.llMonth;
      LinearLayout llMonth = ViewBindings.findChildViewById(rootView, id);
      if (llMonth == null) {
        break missingId;
      }

      id = R.id.llYear;
      LinearLayout llYear = ViewBindings.findChildViewById(rootView, id);
      if (llYear == null) {
        break missingId;
      }

      // tvContinue, tvCurrentPlanLabel, tvMonthlyTitle and tvYearlyTitle are likewise required but
      // not kept.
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

      id = R.id.tvMonthlyTitle;
      TextView tvMonthlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTitle == null) {
        break missingId;
      }

      id = R.id.tvOfferEnds;
      TextView tvOfferEnds = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferEnds == null) {
        break missingId;
      }

      id = R.id.tvOfferMonth;
      TextView tvOfferMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMonth == null) {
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

      id = R.id.tvPerWeekMonth;
      TextView tvPerWeekMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvPerWeekMonth == null) {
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

      id = R.id.vm1;
      View vm1 = ViewBindings.findChildViewById(rootView, id);
      if (vm1 == null) {
        break missingId;
      }

      id = R.id.vm2;
      View vm2 = ViewBindings.findChildViewById(rootView, id);
      if (vm2 == null) {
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

      // The ConstraintLayout cast runs only after every lookup succeeded. A root of another type
      // therefore reports a ClassCastException instead of a missing id.
      return new FragmentIapUpdateMonthBinding((ConstraintLayout) rootView, btnLater, clMonthly,
          clYearly, ivClose, ivContinue, ivMonth, ivYear, tvOfferEnds, tvOfferMonth, tvOfferStart,
          tvOfferYear, tvPerWeekMonth, tvPerWeekYear, v1, vm1, vm2, vy1, vy2);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if every view before tvOfferEnds was found but tvOfferEnds was not, the message
    // ends with that entry name under the id type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
