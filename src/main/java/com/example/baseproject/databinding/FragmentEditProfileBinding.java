/*
 * Binds the views of the fragment_edit_profile layout to final fields. inflate builds the layout
 * and hands its root to bind. bind resolves each required id in a fixed order, then either
 * constructs the binding or throws a NullPointerException that names the first id it could not
 * find. The stored views include the avatar image and its container, the name EditText, a
 * character-count TextView, a back ImageView and two more TextViews.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class FragmentEditProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnEditProfile;

  @NonNull
  public final TextView buttonConfirm;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final TextView tvCharCount;

  /**
   * bind passes views in this order. btnEditProfile, buttonConfirm and tvCharCount are all
   * TextViews, so swapping those arguments would compile yet wire the wrong views.
   */
  public FragmentEditProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEditProfile, @NonNull TextView buttonConfirm,
      @NonNull EditText edtName, @NonNull ImageFilterView ivAvatar, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlAvatar, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.btnEditProfile = btnEditProfile;
    this.buttonConfirm = buttonConfirm;
    this.edtName = edtName;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.rlAvatar = rlAvatar;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching is done with addView below, so the root handed
    // to bind is the inflated view rather than parent.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Lookups run in this fixed order. When several ids are absent, the message names the earliest
    // one in this list; for example, bgTop is reported before btnEditProfile.
    missingId: {
      id = R.id.bgTop;
      ImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.btnEditProfile;
      TextView btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      TextView buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // The view under ivAvatar must be an ImageFilterView; a view of another class under this id
      // throws ClassCastException at this assignment instead of being reported as missing.
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llProfile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.rlAvatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.tvAction1;
      TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction1 == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; otherwise
      // ClassCastException is thrown even when every id was found.
      return new FragmentEditProfileBinding((ConstraintLayout) rootView, btnEditProfile,
          buttonConfirm, edtName, ivAvatar, ivBack, rlAvatar, tvCharCount);
    }
    // The message carries the full resource name from getResourceName, so a missing tvName is
    // reported by a name ending in id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
