/*
 * Binds the fragment_leaderboard layout: a back button, a TabLayout, a ViewPager2 and an included
 * section bound as ItemYouStickyBinding, all on a ConstraintLayout root. bind walks the required
 * children in order and hands the included section's root to ItemYouStickyBinding.bind. The first
 * absent child aborts the bind with an exception naming its ID.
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
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLeaderboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ItemYouStickyBinding layoutYouSticky;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentLeaderboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ItemYouStickyBinding layoutYouSticky,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutYouSticky = layoutYouSticky;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    // Attaching happens after inflation and before bind; with attachToParent true the parent must
    // be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderboardBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layoutYouSticky;
      View layoutYouSticky = ViewBindings.findChildViewById(rootView, id);
      if (layoutYouSticky == null) {
        break missingId;
      }
      // The included section is looked up as a plain View and turned into its own binding, so
      // callers reach its inner views through layoutYouSticky.
      ItemYouStickyBinding binding_layoutYouSticky = ItemYouStickyBinding.bind(layoutYouSticky);

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // tvTitle must exist for bind to succeed, but no field of this binding holds it.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The constructor's argument order matches its parameters: root, btnBack, the nested
      // binding, tabLayout, viewPager.
      return new FragmentLeaderboardBinding((ConstraintLayout) rootView, btnBack,
          binding_layoutYouSticky, tabLayout, viewPager);
    }
    // id names the first lookup that failed: with tabLayout absent, btnBack and layoutYouSticky
    // pass and the message reports R.id.tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
