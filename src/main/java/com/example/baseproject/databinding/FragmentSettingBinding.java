/*
 * Binds the settings layout's back button and seven ConstraintLayout entries to typed fields. Each
 * inflate overload creates the layout and passes its root to bind, which must find all twenty
 * listed ids before the constructor runs. Only eight of those views become fields; the other
 * twelve are checked for presence and then dropped. The first absent id ends the search and raises
 * an exception naming it, so no partly filled binding is returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * Exposes btnBack as an ImageView and every other stored entry as a ConstraintLayout, with the
 * root also typed as ConstraintLayout.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ConstraintLayout btnFeedback;

  @NonNull
  public final ConstraintLayout btnLanguage;

  @NonNull
  public final ConstraintLayout btnPolicy;

  @NonNull
  public final ConstraintLayout btnRateUs;

  @NonNull
  public final ConstraintLayout btnRequestTemplate;

  @NonNull
  public final ConstraintLayout btnShareApp;

  @NonNull
  public final ConstraintLayout btnTerm;

  /**
   * Assigns the given references as they are; the guarantee that none is missing comes from bind,
   * not from here.
   */
  public FragmentSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ConstraintLayout btnFeedback, @NonNull ConstraintLayout btnLanguage,
      @NonNull ConstraintLayout btnPolicy, @NonNull ConstraintLayout btnRateUs,
      @NonNull ConstraintLayout btnRequestTemplate, @NonNull ConstraintLayout btnShareApp,
      @NonNull ConstraintLayout btnTerm) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFeedback = btnFeedback;
    this.btnLanguage = btnLanguage;
    this.btnPolicy = btnPolicy;
    this.btnRateUs = btnRateUs;
    this.btnRequestTemplate = btnRequestTemplate;
    this.btnShareApp = btnShareApp;
    this.btnTerm = btnTerm;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root that bind expects,
    // while a given parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      // Calling this with attachToParent true and a null parent fails here, so both arguments have
      // to be given together.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // Success leaves through the return inside; each failed lookup breaks out to the lines after
    // the block, where id decides the message.
    missingId: {
      // bgAbout and bgTermPrivacy, like the six iv views and the four text views further down,
      // must exist but are not kept once found.
      id = R.id.bgAbout;
      LinearLayout bgAbout = ViewBindings.findChildViewById(rootView, id);
      if (bgAbout == null) {
        break missingId;
      }

      id = R.id.bgTermPrivacy;
      LinearLayout bgTermPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (bgTermPrivacy == null) {
        break missingId;
      }

      // The resource is named btn_back while the field is btnBack, and likewise btn_policy maps to
      // btnPolicy, so searching the layout for the field name will not find these two.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFeedback;
      ConstraintLayout btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      ConstraintLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btn_policy;
      ConstraintLayout btnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btnRateUs;
      ConstraintLayout btnRateUs = ViewBindings.findChildViewById(rootView, id);
      if (btnRateUs == null) {
        break missingId;
      }

      id = R.id.btnRequestTemplate;
      ConstraintLayout btnRequestTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestTemplate == null) {
        break missingId;
      }

      id = R.id.btnShareApp;
      ConstraintLayout btnShareApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareApp == null) {
        break missingId;
      }

      id = R.id.btnTerm;
      ConstraintLayout btnTerm = ViewBindings.findChildViewById(rootView, id);
      if (btnTerm == null) {
        break missingId;
      }

      id = R.id.ivLanguage;
      ImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.ivPolicy;
      ImageView ivPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivPolicy == null) {
        break missingId;
      }

      id = R.id.ivRate;
      ImageView ivRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.ivSendFeedback;
      ImageView ivSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFeedback == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTerm;
      ImageView ivTerm = ViewBindings.findChildViewById(rootView, id);
      if (ivTerm == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvAbout;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tvRequestTemplate;
      TextView tvRequestTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestTemplate == null) {
        break missingId;
      }

      id = R.id.tvTermPrivacyTitle;
      TextView tvTermPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTermPrivacyTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException even when
      // all twenty views were found.
      return new FragmentSettingBinding((ConstraintLayout) rootView, btnBack, btnFeedback,
          btnLanguage, btnPolicy, btnRateUs, btnRequestTemplate, btnShareApp, btnTerm);
    }
    // With btnTerm missing, for example, the checks stop at R.id.btnTerm and the message ends with
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
