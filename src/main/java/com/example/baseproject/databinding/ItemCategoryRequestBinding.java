/*
 * Plain view binding for item_category_request, whose root is itself a TextView and the only view
 * held. Both inflate factories end in bind, which casts that root.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


public final class ItemCategoryRequestBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ItemCategoryRequestBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own root, not the parent, so bind
    // receives the TextView; addView then attaches it.
    View root = inflater.inflate(R.layout.item_category_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryRequestBinding bind(@NonNull View rootView) {
    // A null view fails here with the message rootView. A root that is not a TextView fails the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    TextView view = (TextView) rootView;

    return new ItemCategoryRequestBinding(view);
  }
}
