/*
 * Binds the fragment_choose_template layout. inflate creates the tree, and bind checks seven IDs
 * in turn, keeping five of the found views as fields alongside the ConstraintLayout root that
 * getRoot returns. Two lookups, img_bg_rcv and tv_title, only require that those views exist; a
 * layout without them fails bind even though no field holds them. Any missing ID ends in an
 * exception that names it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class FragmentChooseTemplateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ViewPager2 pagerTemplate;

  @NonNull
  public final RecyclerView rcvCategories;

  @NonNull
  public final TextView tabImage;

  @NonNull
  public final TextView tabText;

  /**
   * tabImage and tabText are both TextView, so swapping their order here or in the call from bind
   * still compiles but binds each field to the other tab's view.
   */
  public FragmentChooseTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ViewPager2 pagerTemplate,
      @NonNull RecyclerView rcvCategories, @NonNull TextView tabImage, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.pagerTemplate = pagerTemplate;
    this.rcvCategories = rcvCategories;
    this.tabImage = tabImage;
    this.tabText = tabText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root rather than parent, then attaches
    // by hand only when asked. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_choose_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being tried, so a break reports the first absent one in this order.
    // For example, if pagerTemplate is absent, btnBack and img_bg_rcv pass, id becomes
    // R.id.pagerTemplate, and the block exits before rcvCategories is tried.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Required but not stored: a layout lacking img_bg_rcv makes bind throw even though no field
      // refers to it.
      id = R.id.img_bg_rcv;
      ImageView imgBgRcv = ViewBindings.findChildViewById(rootView, id);
      if (imgBgRcv == null) {
        break missingId;
      }

      id = R.id.pagerTemplate;
      ViewPager2 pagerTemplate = ViewBindings.findChildViewById(rootView, id);
      if (pagerTemplate == null) {
        break missingId;
      }

      id = R.id.rcvCategories;
      RecyclerView rcvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rcvCategories == null) {
        break missingId;
      }

      id = R.id.tabImage;
      TextView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = R.id.tabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // tv_title is likewise checked for presence only, and as the last lookup it is reported only
      // when all six earlier views were found.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, and the arguments must follow the
      // constructor's order.
      return new FragmentChooseTemplateBinding((ConstraintLayout) rootView, btnBack, pagerTemplate,
          rcvCategories, tabImage, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
