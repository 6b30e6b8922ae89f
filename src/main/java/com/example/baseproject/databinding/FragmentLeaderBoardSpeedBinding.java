/*
 * Exposes the fragment_leader_board_speed layout as typed fields: two filter buttons, a filter
 * background and value label, an included speedrun leader section and a results list. inflate
 * creates the view tree and passes it to bind, which checks eight children in a fixed order. bind
 * wraps the included leader root in LayoutLeaderSpeedrunBinding and builds the binding only when
 * every lookup succeeds. The first missing child ends the bind with a NullPointerException
 * carrying its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentLeaderBoardSpeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnFilterNext;

  @NonNull
  public final ImageView btnFilterPrev;

  @NonNull
  public final ImageView ivFilterBackground;

  @NonNull
  public final LayoutLeaderSpeedrunBinding leaderLayout;

  @NonNull
  public final RecyclerView recyclerViewSpeedRun;

  @NonNull
  public final TextView tvFilterValue;

  public FragmentLeaderBoardSpeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnFilterNext, @NonNull ImageView btnFilterPrev,
      @NonNull ImageView ivFilterBackground, @NonNull LayoutLeaderSpeedrunBinding leaderLayout,
      @NonNull RecyclerView recyclerViewSpeedRun, @NonNull TextView tvFilterValue) {
    this.rootView = rootView;
    this.btnFilterNext = btnFilterNext;
    this.btnFilterPrev = btnFilterPrev;
    this.ivFilterBackground = ivFilterBackground;
    this.leaderLayout = leaderLayout;
    this.recyclerViewSpeedRun = recyclerViewSpeedRun;
    this.tvFilterValue = tvFilterValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderBoardSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's own root layout params are not applied during inflation, since
    // the inflater has no parent to build them for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaderBoardSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_leader_board_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderBoardSpeedBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnFilterNext;
      ImageView btnFilterNext = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterNext == null) {
        break missingId;
      }

      id = R.id.btnFilterPrev;
      ImageView btnFilterPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterPrev == null) {
        break missingId;
      }

      id = R.id.ivFilterBackground;
      ImageView ivFilterBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterBackground == null) {
        break missingId;
      }

      // layoutFilter, and tvFilterTitle further down, must be present for the bind to succeed even
      // though no field keeps them; taking either out of the layout makes bind throw.
      id = R.id.layoutFilter;
      ConstraintLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.leader;
      View leader = ViewBindings.findChildViewById(rootView, id);
      if (leader == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so the leader section's children are
      // resolved as soon as its root is found.
      LayoutLeaderSpeedrunBinding binding_leader = LayoutLeaderSpeedrunBinding.bind(leader);

      id = R.id.recyclerViewSpeedRun;
      RecyclerView recyclerViewSpeedRun = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSpeedRun == null) {
        break missingId;
      }

      id = R.id.tvFilterTitle;
      TextView tvFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterTitle == null) {
        break missingId;
      }

      id = R.id.tvFilterValue;
      TextView tvFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterValue == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order, with the nested leader binding between
      // ivFilterBackground and recyclerViewSpeedRun; several neighbours share the type ImageView,
      // so a swap would still compile.
      return new FragmentLeaderBoardSpeedBinding((ConstraintLayout) rootView, btnFilterNext,
          btnFilterPrev, ivFilterBackground, binding_leader, recyclerViewSpeedRun, tvFilterValue);
    }
    // For example, a layout lacking only tvFilterValue passes seven lookups and leaves id at
    // R.id.tvFilterValue. The message then ends with that ID's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
