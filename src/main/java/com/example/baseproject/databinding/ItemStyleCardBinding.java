/*
 * Wraps the item_style_card layout, whose single top view is itself the TextView. bind does no
 * child lookup; it casts the given view, so both fields hold the same object.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.baseproject.R;

public final class ItemStyleCardBinding implements ViewBinding {
  /**
   * Points to the same TextView as textView.
   */
  @NonNull
  public final TextView rootView;

  /**
   * The same view as rootView; writing through either field changes the one view.
   */
  @NonNull
  public final TextView textView;

  public ItemStyleCardBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStyleCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent and no attached layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStyleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params follow parent, but adding to parent happens only on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_style_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStyleCardBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a TextView.
    TextView textView = (TextView) rootView;

    return new ItemStyleCardBinding((TextView) rootView, textView);
  }
}
