/*
 * Gives typed access to the dialog_post_result layout: a LinearLayout root with an image and a
 * status text. The inflate overloads inflate the layout, may attach it to a parent, and pass the
 * root to bind. bind requires both children and stores them with the root in final fields.
 */
package com.example.baseproject.databinding;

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

import com.example.baseproject.R;

public final class DialogPostResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under the id ivPost.
   */
  @NonNull
  public final ImageView postImage;

  /**
   * Looked up under the id tvPostStatus.
   */
  @NonNull
  public final TextView postStatus;

  public DialogPostResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView postImage,
      @NonNull TextView postStatus) {
    this.rootView = rootView;
    this.postImage = postImage;
    this.postStatus = postStatus;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root, not the parent.
    View root = inflater.inflate(R.layout.dialog_post_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostResultBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise the id of the first missing one is reported.
    int id;
    // The image is checked first, so a layout missing both views reports ivPost.
    missingId: {
      id = R.id.ivPost;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.tvPostStatus;
      TextView postStatus = ViewBindings.findChildViewById(rootView, id);
      if (postStatus == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root is a LinearLayout.
      return new DialogPostResultBinding((LinearLayout) rootView, postImage, postStatus);
    }
    // The id of the failed lookup becomes a readable resource name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
