/*
 * Binds the item_action_customize layout. bind checks four children in order and keeps three of
 * them with the root. The first child, btnCustomizeAction, is required but not stored. Both
 * inflate overloads go through bind, so the same checks apply to every path.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * A view binding for item_action_customize.xml
 */
public final class ItemActionCustomizeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * An ImageFilterView from the ConstraintLayout utils package, looked up by the id imgAction.
   */
  @NonNull
  public final ImageFilterView imgAction;

  @NonNull
  public final ImageView iv1;

  /**
   * Held as an EditText, so a child with this id of another class fails in bind with
   * ClassCastException.
   */
  @NonNull
  public final EditText tvActionName;

  public ItemActionCustomizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView imgAction, @NonNull ImageView iv1, @NonNull EditText tvActionName) {
    this.rootView = rootView;
    this.imgAction = imgAction;
    this.iv1 = iv1;
    this.tvActionName = tvActionName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionCustomizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionCustomizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attachment is manual and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.item_action_customize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionCustomizeBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing id is reported below.
    int id;
    missingId: {
      // This view must be present even though it is never kept. If it is missing, the error names
      // btnCustomizeAction even when the other three views exist.
      id = R.id.btnCustomizeAction;
      ConstraintLayout btnCustomizeAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomizeAction == null) {
        break missingId;
      }

      id = R.id.imgAction;
      ImageFilterView imgAction = ViewBindings.findChildViewById(rootView, id);
      if (imgAction == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.tvActionName;
      EditText tvActionName = ViewBindings.findChildViewById(rootView, id);
      if (tvActionName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new ItemActionCustomizeBinding((ConstraintLayout) rootView, imgAction, iv1,
          tvActionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
