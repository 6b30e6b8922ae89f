/*
 * Binds the fragment_my_record layout but exposes only its root and one placeholder view. bind
 * still needs fourteen children of several types, among them a LottieAnimationView, images, a
 * LinearLayout, a RecyclerView and TextView and TextOutlineView labels. It checks them in a fixed
 * order, so a layout lacking any of them fails with an exception naming that ID. Only when every
 * lookup passes does it build the binding from the ConstraintLayout root and the child with ID
 * view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.common.TextOutlineView;

public final class FragmentMyRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the child whose ID is view; no ID named viewPlaceholder is looked up.
   */
  @NonNull
  public final View viewPlaceholder;

  public FragmentMyRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View viewPlaceholder) {
    this.rootView = rootView;
    this.viewPlaceholder = viewPlaceholder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyRecordBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      // findChildViewById returns whatever type the variable declares, so an XML element of
      // another type fails with ClassCastException, not with the missing-ID exception below.
      id = R.id.animNoFiles;
      LottieAnimationView animNoFiles = ViewBindings.findChildViewById(rootView, id);
      if (animNoFiles == null) {
        break missingId;
      }

      id = R.id.bgTop;
      ImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      LinearLayout btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      TextOutlineView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.rvMyRecord;
      RecyclerView rvMyRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvMyRecord == null) {
        break missingId;
      }

      // The two labels share the TextView type and differ only by their trailing digit; each is
      // looked up on its own and must be present.
      id = R.id.tvNorecord1;
      TextView tvNorecord1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNorecord1 == null) {
        break missingId;
      }

      id = R.id.tvNorecord2;
      TextView tvNorecord2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNorecord2 == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextOutlineView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUseTemplate;
      TextOutlineView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Of the fourteen views found, only the last one, view, is passed on; the rest serve as
      // presence checks.
      return new FragmentMyRecordBinding((ConstraintLayout) rootView, view);
    }
    // Order decides which ID is reported: if both ivShare and tvTitle are missing, the walk stops
    // at ivShare and only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
