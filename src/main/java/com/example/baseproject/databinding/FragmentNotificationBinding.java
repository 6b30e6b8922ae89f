/*
 * Binds the fragment_notification layout, keeping a back button, a notification list and three tab
 * labels as typed fields on a ConstraintLayout root. bind needs eight children in order, among
 * them a HorizontalScrollView and a LinearLayout that get no field. It throws on the first missing
 * child and gives that child's resource name. inflate only creates the tree, optionally attaches
 * it, then leaves every lookup to bind.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final TextView tvTabAll;

  @NonNull
  public final TextView tvTabComment;

  @NonNull
  public final TextView tvTabLike;

  public FragmentNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull RecyclerView rvNotifications,
      @NonNull TextView tvTabAll, @NonNull TextView tvTabComment, @NonNull TextView tvTabLike) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rvNotifications = rvNotifications;
    this.tvTabAll = tvTabAll;
    this.tvTabComment = tvTabComment;
    this.tvTabLike = tvTabLike;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; attaching waits for the check below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // hsTabs, llTabs and strokeTextView must all be present, though the binding drops them after
      // the check.
      id = R.id.hsTabs;
      HorizontalScrollView hsTabs = ViewBindings.findChildViewById(rootView, id);
      if (hsTabs == null) {
        break missingId;
      }

      id = R.id.llTabs;
      LinearLayout llTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTabs == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.strokeTextView;
      TextView strokeTextView = ViewBindings.findChildViewById(rootView, id);
      if (strokeTextView == null) {
        break missingId;
      }

      // The three tab labels are looked up as All, Comment, Like and passed to the constructor in
      // that same order; since all share the type TextView, a swap would compile and wire a field
      // to the wrong label.
      id = R.id.tvTabAll;
      TextView tvTabAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTabAll == null) {
        break missingId;
      }

      id = R.id.tvTabComment;
      TextView tvTabComment = ViewBindings.findChildViewById(rootView, id);
      if (tvTabComment == null) {
        break missingId;
      }

      id = R.id.tvTabLike;
      TextView tvTabLike = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLike == null) {
        break missingId;
      }

      return new FragmentNotificationBinding((ConstraintLayout) rootView, btnBack,
          rvNotifications, tvTabAll, tvTabComment, tvTabLike);
    }
    // Example: a layout that lacks llTabs passes btnBack and hsTabs, breaks with id at
    // R.id.llTabs, and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
