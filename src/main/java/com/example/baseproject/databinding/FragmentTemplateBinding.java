/*
 * Gives typed access to the views of the fragment_template layout, whose root is a MotionLayout.
 * Both inflate overloads end in bind. bind looks up each required child by id in a fixed order and
 * wraps the two included layouts in their own bindings. It then either returns a binding holding
 * every reference or throws, naming the first id it could not find. A few ids are only checked for
 * presence and kept nowhere. The fields are final, so a binding always refers to the one view tree
 * it was built from.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class FragmentTemplateBinding implements ViewBinding {
  @NonNull
  public final MotionLayout rootView;

  /**
   * Same object as rootView: bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final MotionLayout rootMotionLayout;

  @NonNull
  public final ImageView ivTutorial;

  @NonNull
  public final ImageView ivPremium;

  @NonNull
  public final ImageView ivNoti;

  /**
   * Child binding built from the view found under the includeLeaderboard id, so the included
   * layout's own views are reached through it rather than through this class.
   */
  @NonNull
  public final ItemLeaderboardBinding includeLeaderboard;

  @NonNull
  public final ItemLeaderboardSmallBinding includeLeaderboardSmall;

  @NonNull
  public final ViewPager2 pagerTemplate;

  @NonNull
  public final RecyclerView rcvCategory;

  public FragmentTemplateBinding(@NonNull MotionLayout rootView,
      @NonNull ItemLeaderboardBinding includeLeaderboard,
      @NonNull ItemLeaderboardSmallBinding includeLeaderboardSmall,
      @NonNull ImageView ivNoti, @NonNull ImageView ivPremium,
      @NonNull ImageView ivTutorial, @NonNull MotionLayout rootMotionLayout,
      @NonNull ViewPager2 pagerTemplate, @NonNull RecyclerView rcvCategory) {
    this.rootView = rootView;
    this.rootMotionLayout = rootMotionLayout;
    this.ivTutorial = ivTutorial;
    this.ivPremium = ivPremium;
    this.ivNoti = ivNoti;
    this.includeLeaderboard = includeLeaderboard;
    this.includeLeaderboardSmall = includeLeaderboardSmall;
    this.pagerTemplate = pagerTemplate;
    this.rcvCategory = rcvCategory;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A non-null parent only supplies layout params, and the view
    // is added afterwards when asked, so bind always receives the layout root itself. With
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The barrierLeaderboard, bgTop and tvAction1 lookups only require those views to exist;
      // nothing keeps them.
      if (((Barrier) ViewBindings.findChildViewById(rootView, id = R.id.barrierLeaderboard))
          == null) {
        break missingId;
      }

      if (((ImageView) ViewBindings.findChildViewById(rootView, id = R.id.bgTop)) == null) {
        break missingId;
      }

      View includeLeaderboard = ViewBindings.findChildViewById(rootView, id = R.id.includeLeaderboard);
      if (includeLeaderboard == null) {
        break missingId;
      }
      ItemLeaderboardBinding binding__includeLeaderboard = ItemLeaderboardBinding.bind(includeLeaderboard);

      View includeLeaderboardSmall = ViewBindings.findChildViewById(rootView, id = R.id.includeLeaderboardSmall);
      if (includeLeaderboardSmall == null) {
        break missingId;
      }
      ItemLeaderboardSmallBinding binding__includeLeaderboardSmall = ItemLeaderboardSmallBinding.bind(includeLeaderboardSmall);

      ImageView ivNoti = ViewBindings.findChildViewById(rootView, id = R.id.ivNoti);
      if (ivNoti == null) {
        break missingId;
      }

      ImageView ivPremium = ViewBindings.findChildViewById(rootView, id = R.id.ivPremium);
      if (ivPremium == null) {
        break missingId;
      }

      ImageView ivTutorial = ViewBindings.findChildViewById(rootView, id = R.id.ivTutorial);
      if (ivTutorial == null) {
        break missingId;
      }

      // Assumes the layout root is a MotionLayout; any other root class fails here with
      // ClassCastException rather than with the missing-view error.
      MotionLayout rootMotionLayout = (MotionLayout) rootView;

      ViewPager2 pagerTemplate = ViewBindings.findChildViewById(rootView, id = R.id.pagerTemplate);
      if (pagerTemplate == null) {
        break missingId;
      }

      RecyclerView rcvCategory = ViewBindings.findChildViewById(rootView, id = R.id.rcvCategory);
      if (rcvCategory == null) {
        break missingId;
      }

      if (((TextView) ViewBindings.findChildViewById(rootView, id = R.id.tvAction1)) == null) {
        break missingId;
      }

      return new FragmentTemplateBinding(rootMotionLayout, binding__includeLeaderboard,
          binding__includeLeaderboardSmall, ivNoti, ivPremium, ivTutorial, rootMotionLayout,
          pagerTemplate, rcvCategory);
    }
    // Reached only by a break, so id still holds the value from the lookup that returned null. For
    // example, a layout lacking ivNoti ends here with id set to R.id.ivNoti, and the message
    // carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
