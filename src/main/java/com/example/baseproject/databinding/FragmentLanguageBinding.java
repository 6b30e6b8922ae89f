/*
 * Wraps the views of the fragment_language layout, a ConstraintLayout root holding an ad
 * container, a language list and a top icon, so callers reach them through typed final fields.
 * Both inflate overloads lead into bind. bind looks up each required child by ID and builds the
 * binding when all are found, or throws on the first child it cannot find.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentLanguageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout nativeAds;

  @NonNull
  public final RecyclerView rcvLanguage;

  @NonNull
  public final TextView topViewRightIcon;

  public FragmentLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout nativeAds, @NonNull RecyclerView rcvLanguage,
      @NonNull TextView topViewRightIcon) {
    this.rootView = rootView;
    this.nativeAds = nativeAds;
    this.rcvLanguage = rcvLanguage;
    this.topViewRightIcon = topViewRightIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, so the parent only supplies layout params; attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.nativeAds;
      FrameLayout nativeAds = ViewBindings.findChildViewById(rootView, id);
      if (nativeAds == null) {
        break missingId;
      }

      id = R.id.rcvLanguage;
      RecyclerView rcvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rcvLanguage == null) {
        break missingId;
      }

      id = R.id.topViewRightIcon;
      TextView topViewRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (topViewRightIcon == null) {
        break missingId;
      }

      // tvTitle must be present for the bind to succeed, though the binding keeps no field for it.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLanguageBinding((ConstraintLayout) rootView, nativeAds, rcvLanguage,
          topViewRightIcon);
    }
    // id still holds the last ID tried, so the message names the first missing child: with
    // rcvLanguage absent, the walk stops there and getResourceName gives its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
