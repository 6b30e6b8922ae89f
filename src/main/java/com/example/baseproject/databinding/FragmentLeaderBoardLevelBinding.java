/*
 * Binds the fragment_leader_board_level layout: a ConstraintLayout root with an included leader
 * section and a level list. bind finds the included root by ID, wraps it in a LayoutLeaderBinding,
 * then finds the list. If either child is missing, the bind stops with an exception naming that
 * child's ID.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentLeaderBoardLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutLeaderBinding leaderLayout;

  @NonNull
  public final RecyclerView recyclerViewLevel;

  public FragmentLeaderBoardLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutLeaderBinding leaderLayout, @NonNull RecyclerView recyclerViewLevel) {
    this.rootView = rootView;
    this.leaderLayout = leaderLayout;
    this.recyclerViewLevel = recyclerViewLevel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderBoardLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaderBoardLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only informs layout params during inflation; the view joins the
    // parent only through the addView below.
    View root = inflater.inflate(R.layout.fragment_leader_board_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderBoardLevelBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.leader;
      View leader = ViewBindings.findChildViewById(rootView, id);
      if (leader == null) {
        break missingId;
      }
      // LayoutLeaderBinding.bind resolves the included layout's own children and is called before
      // the list lookup runs; callers get the nested binding as leaderLayout, not a raw View.
      LayoutLeaderBinding binding_leader = LayoutLeaderBinding.bind(leader);

      id = R.id.recyclerViewLevel;
      RecyclerView recyclerViewLevel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLevel == null) {
        break missingId;
      }

      return new FragmentLeaderBoardLevelBinding((ConstraintLayout) rootView, binding_leader,
          recyclerViewLevel);
    }
    // Reached only through break, with id set to the child that was not found, for example
    // R.id.recyclerViewLevel when the leader was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
