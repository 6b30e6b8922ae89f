/*
 * Binds the resume dialog: a LinearLayout root holding a FrameLayout where the native ad goes and
 * a continue text view. inflate loads the layout and passes the root to bind, which finds both
 * children by id. If either is missing, binding fails with a NullPointerException naming it.
 */
package com.sdk.android_xcore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sdk.android_xcore.R;

/**
 * View binding of dialog_native_resume (the native ad shown when the app comes back to the front).
 */
public final class DialogNativeResumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout viewAds;

  @NonNull
  public final TextView btnContinue;

  private DialogNativeResumeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout viewAds, @NonNull TextView btnContinue) {
    this.rootView = rootView;
    this.viewAds = viewAds;
    this.btnContinue = btnContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNativeResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNativeResumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the next step, so the
    // returned root is always the dialog's own LinearLayout.
    View root = inflater.inflate(R.layout.dialog_native_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNativeResumeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, viewAds first. If both views are missing, the error names viewAds.
    missingId: {
      id = R.id.viewAds;
      FrameLayout viewAds = ViewBindings.findChildViewById(rootView, id);
      if (viewAds == null) {
        break missingId;
      }
      id = R.id.btn_continue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }
      // A root that is not a LinearLayout fails here with a ClassCastException, even when both
      // children were found.
      return new DialogNativeResumeBinding((LinearLayout) rootView, viewAds, btnContinue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
