/*
 * Binds the template layout and exposes its root ConstraintLayout, an ImageFilterView found under
 * img_template and a TextView found under tv_name. inflate always delegates to bind, which finds
 * the two children by id and throws a NullPointerException naming the first one missing.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class LayoutTemplateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView imageTemplate;

  /**
   * Filled from R.id.tv_name, so the field name and the id differ.
   */
  @NonNull
  public final TextView nameText;

  public LayoutTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView imageTemplate, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.imageTemplate = imageTemplate;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the addView below does the attaching. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTemplateBinding bind(@NonNull View rootView) {
    int id;
    // If img_template is missing, id still holds that value at the break, and the exception names
    // it without tv_name ever being checked.
    missingId: {
      id = R.id.img_template;
      ImageFilterView imageTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imageTemplate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root view is not a ConstraintLayout.
      return new LayoutTemplateBinding((ConstraintLayout) rootView, imageTemplate, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
