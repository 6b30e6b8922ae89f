/*
 * Binds the full-screen native ad dialog. inflate loads the layout and passes its root to bind.
 * bind looks up the ad container, the close button frame, its icon and the countdown text by id,
 * then wraps them together with the root. If any of the four is absent, binding throws a
 * NullPointerException naming the first id that was not found.
 */
package com.sdk.android_xcore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sdk.android_xcore.R;

/**
 * View binding of dialog_native_ad_full (the full-screen native ad with its countdown close button).
 */
public final class DialogNativeAdFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout viewAds;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCount;

  private DialogNativeAdFullBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout viewAds, @NonNull FrameLayout btnClose, @NonNull ImageView ivClose, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.viewAds = viewAds;
    this.btnClose = btnClose;
    this.ivClose = ivClose;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNativeAdFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNativeAdFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout params. The
    // result is therefore the dialog root, not the parent.
    View root = inflater.inflate(R.layout.dialog_native_ad_full, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNativeAdFullBinding bind(@NonNull View rootView) {
    // id holds the id currently being looked up. After a break out of the labeled block, it still
    // names the view that was missing.
    int id;
    missingId: {
      id = R.id.viewAds;
      FrameLayout viewAds = ViewBindings.findChildViewById(rootView, id);
      if (viewAds == null) {
        break missingId;
      }
      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }
      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }
      // The root must itself be a FrameLayout; a root of any other type fails this cast with a
      // ClassCastException.
      return new DialogNativeAdFullBinding((FrameLayout) rootView, viewAds, btnClose, ivClose, tvCount);
    }
    // getResourceName returns the full "package:id/name" form, so the message names the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
