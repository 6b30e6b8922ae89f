/*
 * Turns an inflated or existing view tree of the loading layout into an object whose fields hold
 * its image and text views, found once. Both inflate overloads end in bind, the only place the ids
 * are checked; the private constructor is reached only from bind. getRoot returns the LinearLayout
 * root, the view a dialog shows.
 */
package com.sdk.android_xcore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sdk.android_xcore.R;

/**
 * View binding of dialog_load_ads (the loading screen before and after a full-screen ad).
 */
public final class DialogLoadAdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAdsBreak;

  @NonNull
  public final TextView textAdsBreak;

  private DialogLoadAdsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAdsBreak, @NonNull TextView textAdsBreak) {
    this.rootView = rootView;
    this.imgAdsBreak = imgAdsBreak;
    this.textAdsBreak = textAdsBreak;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadAdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent still supplies layout params; when attachToParent is true the
    // root is added by hand, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_load_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadAdsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id, so the
    // error names the first view not found; img_ads_break is checked before text_ads_break.
    missingId: {
      id = R.id.img_ads_break;
      ImageView imgAdsBreak = ViewBindings.findChildViewById(rootView, id);
      if (imgAdsBreak == null) {
        break missingId;
      }
      id = R.id.text_ads_break;
      TextView textAdsBreak = ViewBindings.findChildViewById(rootView, id);
      if (textAdsBreak == null) {
        break missingId;
      }
      // The cast requires the root of the layout to be a LinearLayout, or a ClassCastException
      // follows.
      return new DialogLoadAdsBinding((LinearLayout) rootView, imgAdsBreak, textAdsBreak);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
