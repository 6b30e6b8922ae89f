/*
 * Gives typed access to the anime detail dialog: play button, close icon, thumbnail, sign-hand
 * list and the name, description and label texts. The inflate overloads build
 * R.layout.dialog_anime and pass it to bind. bind requires thirteen child views but keeps only ten
 * of them in fields. It creates the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.PercentageCardView;

public final class DialogAnimeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ConstraintLayout clDialog;

  /**
   * Declared as plain View, like v1, so any view class can carry these ids.
   */
  @NonNull
  public final View clDimRoot;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final RecyclerView rcvSignHand;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View v1;

  public DialogAnimeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnPlay,
      @NonNull ConstraintLayout clDialog, @NonNull View clDimRoot, @NonNull ImageView ivClose,
      @NonNull ImageView ivThumb, @NonNull RecyclerView rcvSignHand, @NonNull TextView tv1,
      @NonNull TextView tvDescription, @NonNull TextView tvName, @NonNull View v1) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.clDialog = clDialog;
    this.clDimRoot = clDimRoot;
    this.ivClose = ivClose;
    this.ivThumb = ivThumb;
    this.rcvSignHand = rcvSignHand;
    this.tv1 = tv1;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds to parent only when asked; a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.dialog_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // The order of checks decides which id gets reported: if btnPlay and tvName are both missing,
    // the error names btnPlay because it is checked first.
    missingId: {
      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.clDialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.clDimRoot;
      View clDimRoot = ViewBindings.findChildViewById(rootView, id);
      if (clDimRoot == null) {
        break missingId;
      }

      // cv1, ivBackGround and tvPlay must exist for bind to succeed, but none of them reaches the
      // constructor, so callers cannot reach them through this binding.
      id = R.id.cv1;
      // The id has to belong to a PercentageCardView; a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      PercentageCardView cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.ivBackGround;
      ImageView ivBackGround = ViewBindings.findChildViewById(rootView, id);
      if (ivBackGround == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.rcvSignHand;
      RecyclerView rcvSignHand = ViewBindings.findChildViewById(rootView, id);
      if (rcvSignHand == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all thirteen lookups have passed.
      return new DialogAnimeBinding((ConstraintLayout) rootView, btnPlay, clDialog, clDimRoot,
          ivClose, ivThumb, rcvSignHand, tv1, tvDescription, tvName, v1);
    }
    // id holds the id that failed; for example, a missing tvPlay gives "Missing required view with
    // ID: <package>:id/tvPlay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
