/*
 * Binds a layout whose root is itself a single TextView, so the binding holds just that view and
 * has no children to look up.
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


public final class LayoutToastSuccessBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public LayoutToastSuccessBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToastSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToastSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attaching is done by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_toast_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToastSuccessBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView instead of failing at the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no id lookup; the root is cast directly, so passing any view that is not a TextView
    // throws a ClassCastException.
    TextView toastText = (TextView) rootView;

    return new LayoutToastSuccessBinding(toastText);
  }
}
