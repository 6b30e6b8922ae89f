/*
 * Wraps the dialog_save layout. inflate creates the view tree, bind looks up four required
 * children by ID and hands them with the root to the constructor, and getRoot returns that root.
 * Callers read the public final fields instead of repeating lookups. A layout missing any of the
 * four IDs makes bind throw rather than return a partly filled object.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class DialogSaveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ImageView imgGif;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order (imgGif, btnOk, tvMessage, tvTitle, rootView) differs from field order, and
   * bind passes arguments in exactly this order. btnOk, tvMessage and tvTitle are all TextView, so
   * swapping them still compiles but wires a field to the wrong view.
   */
  public DialogSaveBinding(@NonNull ImageView imgGif, @NonNull TextView btnOk,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle, @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.imgGif = imgGif;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, while a
    // non-null parent still supplies layout params; attaching is then done by hand. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view. For example,
    // if btnOk and imgGif exist but tv_message does not, the exception names tv_message and
    // tv_title is never checked.
    missingId: {
      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.imgGif;
      ImageView imgGif = ViewBindings.findChildViewById(rootView, id);
      if (imgGif == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new DialogSaveBinding(imgGif, btnOk, tvMessage, tvTitle, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
