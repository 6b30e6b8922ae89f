/*
 * Binds the fragment_home layout: inflate loads the layout and passes its root to bind, which
 * finds each required view by ID and builds an instance whose final fields keep those views. The
 * giftIAP element is itself bound through LayoutGiftBoxBinding, so its inner views are reached as
 * a nested binding rather than as a plain View. bind stops at the first absent ID and throws. A
 * layout change that drops or renames any looked-up element therefore makes every bind of this
 * class fail.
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
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bgAlbum;

  @NonNull
  public final View bgTemplate;

  @NonNull
  public final View bgTrending;

  /**
   * Nested binding that bind creates from the element with ID giftIAP. That element's own children
   * are reached through it.
   */
  @NonNull
  public final LayoutGiftBoxBinding giftIAP;

  @NonNull
  public final ImageView iconAlbum;

  @NonNull
  public final ImageView iconTemplate;

  @NonNull
  public final ImageView iconTrending;

  @NonNull
  public final ConstraintLayout tabAlbum;

  @NonNull
  public final ConstraintLayout tabTemplate;

  @NonNull
  public final ConstraintLayout tabTrending;

  @NonNull
  public final TextView titleAlbum;

  @NonNull
  public final TextView titleTemplate;

  @NonNull
  public final TextView titleTrending;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the references only. bind is the path that has already checked each one is present.
   */
  public FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull View bgAlbum,
      @NonNull View bgTemplate, @NonNull View bgTrending,
      @NonNull LayoutGiftBoxBinding giftIAP, @NonNull ImageView iconAlbum,
      @NonNull ImageView iconTemplate, @NonNull ImageView iconTrending,
      @NonNull ConstraintLayout tabAlbum, @NonNull ConstraintLayout tabTemplate,
      @NonNull ConstraintLayout tabTrending, @NonNull TextView titleAlbum,
      @NonNull TextView titleTemplate, @NonNull TextView titleTrending, @NonNull View v1,
      @NonNull View v2, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bgAlbum = bgAlbum;
    this.bgTemplate = bgTemplate;
    this.bgTrending = bgTrending;
    this.giftIAP = giftIAP;
    this.iconAlbum = iconAlbum;
    this.iconTemplate = iconTemplate;
    this.iconTrending = iconTrending;
    this.tabAlbum = tabAlbum;
    this.tabTemplate = tabTemplate;
    this.tabTrending = tabTrending;
    this.titleAlbum = titleAlbum;
    this.titleTemplate = titleTemplate;
    this.titleTrending = titleTrending;
    this.v1 = v1;
    this.v2 = v2;
    this.viewPager = viewPager;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the root manually means parent only lends layout parameters. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view throws with the root already
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // barTab, bottomBar, llAlbum, llTemplate and llTrending must be present for bind to succeed,
      // but none of them is passed to the constructor.
      id = R.id.barTab;
      ConstraintLayout barTab = ViewBindings.findChildViewById(rootView, id);
      if (barTab == null) {
        break missingId;
      }

      id = R.id.bgAlbum;
      View bgAlbum = ViewBindings.findChildViewById(rootView, id);
      if (bgAlbum == null) {
        break missingId;
      }

      id = R.id.bgTemplate;
      View bgTemplate = ViewBindings.findChildViewById(rootView, id);
      if (bgTemplate == null) {
        break missingId;
      }

      id = R.id.bgTrending;
      View bgTrending = ViewBindings.findChildViewById(rootView, id);
      if (bgTrending == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.giftIAP;
      View giftIAP = ViewBindings.findChildViewById(rootView, id);
      if (giftIAP == null) {
        break missingId;
      }
      // Runs right after giftIAP is found and before the remaining lookups. Anything this call
      // throws surfaces before iconAlbum and the later views are checked.
      LayoutGiftBoxBinding binding_giftIAP = LayoutGiftBoxBinding.bind(giftIAP);

      id = R.id.iconAlbum;
      ImageView iconAlbum = ViewBindings.findChildViewById(rootView, id);
      if (iconAlbum == null) {
        break missingId;
      }

      id = R.id.iconTemplate;
      ImageView iconTemplate = ViewBindings.findChildViewById(rootView, id);
      if (iconTemplate == null) {
        break missingId;
      }

      id = R.id.iconTrending;
      ImageView iconTrending = ViewBindings.findChildViewById(rootView, id);
      if (iconTrending == null) {
        break missingId;
      }

      id = R.id.llAlbum;
      LinearLayout llAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llAlbum == null) {
        break missingId;
      }

      id = R.id.llTemplate;
      LinearLayout llTemplate = ViewBindings.findChildViewById(rootView, id);
      if (llTemplate == null) {
        break missingId;
      }

      id = R.id.llTrending;
      LinearLayout llTrending = ViewBindings.findChildViewById(rootView, id);
      if (llTrending == null) {
        break missingId;
      }

      id = R.id.tabAlbum;
      ConstraintLayout tabAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tabAlbum == null) {
        break missingId;
      }

      id = R.id.tabTemplate;
      ConstraintLayout tabTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tabTemplate == null) {
        break missingId;
      }

      id = R.id.tabTrending;
      ConstraintLayout tabTrending = ViewBindings.findChildViewById(rootView, id);
      if (tabTrending == null) {
        break missingId;
      }

      id = R.id.titleAlbum;
      TextView titleAlbum = ViewBindings.findChildViewById(rootView, id);
      if (titleAlbum == null) {
        break missingId;
      }

      id = R.id.titleTemplate;
      TextView titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      id = R.id.titleTrending;
      TextView titleTrending = ViewBindings.findChildViewById(rootView, id);
      if (titleTrending == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the given root to be a
      // ConstraintLayout, and the argument order must match the constructor's parameters because
      // several share the View or ConstraintLayout type.
      return new FragmentHomeBinding((ConstraintLayout) rootView, bgAlbum, bgTemplate, bgTrending,
          binding_giftIAP, iconAlbum, iconTemplate, iconTrending, tabAlbum, tabTemplate, tabTrending,
          titleAlbum, titleTemplate, titleTrending, v1, v2, viewPager);
    }
    // id still holds the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
