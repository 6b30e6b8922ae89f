/*
 * Gives typed access to the item_sign_hand layout: a ConstraintLayout top view, a nested
 * ConstraintLayout container, an ImageFilterView and an ImageView. The inflate methods create the
 * tree and pass it to bind, which finds the three children in order and throws on the first one
 * that is absent.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class ItemSignHandBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout nested under the root, separate from rootView itself.
   */
  @NonNull
  public final ConstraintLayout clSignHandContainer;

  /**
   * An ImageFilterView, so bind needs a view of that type under this id.
   */
  @NonNull
  public final ImageFilterView ivDoneBlur;

  @NonNull
  public final ImageView ivSignHand;

  public ItemSignHandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSignHandContainer, @NonNull ImageFilterView ivDoneBlur,
      @NonNull ImageView ivSignHand) {
    this.rootView = rootView;
    this.clSignHandContainer = clSignHandContainer;
    this.ivDoneBlur = ivDoneBlur;
    this.ivSignHand = ivSignHand;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignHandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignHandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view is added to parent only when attachToParent is
    // true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_sign_hand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignHandBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // If clSignHandContainer is found but ivDoneBlur is not, the break leaves id set to
    // ivDoneBlur, so the message names that view and ivSignHand is never searched.
    missingId: {
      id = R.id.clSignHandContainer;
      ConstraintLayout clSignHandContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSignHandContainer == null) {
        break missingId;
      }

      id = R.id.ivDoneBlur;
      ImageFilterView ivDoneBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivDoneBlur == null) {
        break missingId;
      }

      id = R.id.ivSignHand;
      ImageView ivSignHand = ViewBindings.findChildViewById(rootView, id);
      if (ivSignHand == null) {
        break missingId;
      }

      // The top view must be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemSignHandBinding((ConstraintLayout) rootView, clSignHandContainer, ivDoneBlur,
          ivSignHand);
    }
    // Reached only through a break, so id always holds the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
