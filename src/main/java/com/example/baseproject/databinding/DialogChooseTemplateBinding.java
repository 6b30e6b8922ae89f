/*
 * Gives typed access to the template chooser sheet: the dimmed backdrop, the sheet container, the
 * two tab labels with their tab icon, the category list and the template pager. inflate builds
 * R.layout.dialog_choose_template and hands it to bind. bind checks eight child ids in a fixed
 * order and stores seven of them. It throws a NullPointerException with the resource name of the
 * first id it cannot find.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class DialogChooseTemplateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  /**
   * An ImageFilterView from the ConstraintLayout utils package, so the layout must declare that
   * class under icTab.
   */
  @NonNull
  public final ImageFilterView icTab;

  @NonNull
  public final ViewPager2 pagerTemplate;

  @NonNull
  public final RecyclerView rcvCategories;

  @NonNull
  public final ConstraintLayout sheetContainer;

  @NonNull
  public final TextView tabImage;

  @NonNull
  public final TextView tabText;

  public DialogChooseTemplateBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull ImageFilterView icTab,
      @NonNull ViewPager2 pagerTemplate, @NonNull RecyclerView rcvCategories,
      @NonNull ConstraintLayout sheetContainer, @NonNull TextView tabImage,
      @NonNull TextView tabText) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.icTab = icTab;
    this.pagerTemplate = pagerTemplate;
    this.rcvCategories = rcvCategories;
    this.sheetContainer = sheetContainer;
    this.tabImage = tabImage;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root, with no parent used for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root afterwards, so the parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_choose_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.dimView;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.icTab;
      ImageFilterView icTab = ViewBindings.findChildViewById(rootView, id);
      if (icTab == null) {
        break missingId;
      }

      // img_bg_rcv is required but not stored. Because it is checked third, its absence is
      // reported before pagerTemplate, rcvCategories or the tabs.
      id = R.id.img_bg_rcv;
      ImageView imgBgRcv = ViewBindings.findChildViewById(rootView, id);
      if (imgBgRcv == null) {
        break missingId;
      }

      id = R.id.pagerTemplate;
      // The view under pagerTemplate must be a ViewPager2; any other class throws
      // ClassCastException at this assignment.
      ViewPager2 pagerTemplate = ViewBindings.findChildViewById(rootView, id);
      if (pagerTemplate == null) {
        break missingId;
      }

      id = R.id.rcvCategories;
      RecyclerView rcvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rcvCategories == null) {
        break missingId;
      }

      id = R.id.sheetContainer;
      ConstraintLayout sheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetContainer == null) {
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

      // Reached only when all eight lookups found their views; only the root cast can still fail
      // here.
      return new DialogChooseTemplateBinding((ConstraintLayout) rootView, dimView, icTab,
          pagerTemplate, rcvCategories, sheetContainer, tabImage, tabText);
    }
    // Turns the failing id back into its resource name; a missing tabText yields "Missing required
    // view with ID: <package>:id/tabText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
