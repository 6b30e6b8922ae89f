/*
 * Wraps an inflated item_language layout and holds its root and seven child views in final fields.
 * inflate loads the layout and passes the root to bind. bind looks up each child by id in the same
 * order as the constructor's parameters. It builds the binding only when all seven are found, and
 * otherwise throws a NullPointerException that names the first id it could not find. Every
 * looked-up view is stored, so no lookup exists only as a presence check.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemLanguageBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bg1;

  @NonNull
  public final FrameLayout bgFlag;

  @NonNull
  public final ImageView bgItem;

  /**
   * Typed as the Material ShapeableImageView, so the view with id imgFlag in the layout must be of
   * that class.
   */
  @NonNull
  public final ShapeableImageView imgFlag;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  /**
   * The parameter order matches bind's lookup order. Nothing is checked here.
   */
  public ItemLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull View bg1,
      @NonNull FrameLayout bgFlag, @NonNull ImageView bgItem, @NonNull ShapeableImageView imgFlag,
      @NonNull TextView textView, @NonNull View v1, @NonNull View v2) {
    this.rootView = rootView;
    this.bg1 = bg1;
    this.bgFlag = bgFlag;
    this.bgItem = bgItem;
    this.imgFlag = imgFlag;
    this.textView = textView;
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks here with id holding the missing id. Success returns inside the
    // block.
    missingId: {
      id = R.id.bg1;
      View bg1 = ViewBindings.findChildViewById(rootView, id);
      if (bg1 == null) {
        break missingId;
      }

      id = R.id.bgFlag;
      FrameLayout bgFlag = ViewBindings.findChildViewById(rootView, id);
      if (bgFlag == null) {
        break missingId;
      }

      id = R.id.bgItem;
      ImageView bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with this id but a different class raises ClassCastException, not the missing-view
      // error.
      ShapeableImageView imgFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemLanguageBinding((ConstraintLayout) rootView, bg1, bgFlag, bgItem, imgFlag,
          textView, v1, v2);
    }
    // For example, if v2 is absent, id is R.id.v2 and the message holds its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
