/*
 * Binds the fragment_custom_template layout to typed fields. inflate creates the tree, bind walks
 * 39 IDs in a fixed order, and the constructor stores 26 of the found views plus the
 * ConstraintLayout root that getRoot returns. The other 13 lookups only require that the view
 * exists. Any absent ID stops the walk at that point and ends in an exception naming it, so the
 * object is never built half filled.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.StepProgressView;

public final class FragmentCustomTemplateBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind fills it by casting the view it was given, so it is that
   * same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnNext;

  /**
   * btnUploadPhotosLong is typed as a ConstraintLayout. The layout must declare a ConstraintLayout
   * or subclass under this ID, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout btnUploadPhotosLong;

  @NonNull
  public final ConstraintLayout clImageUploadContainer;

  @NonNull
  public final ConstraintLayout clPreview;

  @NonNull
  public final LinearLayout containerPurpose;

  @NonNull
  public final ConstraintLayout ctlChooseAction;

  @NonNull
  public final ConstraintLayout ctlChooseCardStyle;

  @NonNull
  public final ConstraintLayout ctlCustomContext;

  /**
   * etMainMessage and etSubtext are the only EditText fields. Both are required, so a layout
   * without either input cannot be bound.
   */
  @NonNull
  public final EditText etMainMessage;

  @NonNull
  public final EditText etSubtext;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final ImageView imgBottom;

  @NonNull
  public final ImageFilterView imgPreview;

  /**
   * Six RecyclerView fields run from rcvAction to rvSelectedImages. They share one type, so only
   * the ID each was looked up under tells them apart.
   */
  @NonNull
  public final RecyclerView rcvAction;

  @NonNull
  public final RecyclerView rcvCustomizeAction;

  @NonNull
  public final RecyclerView rcvFont;

  @NonNull
  public final RecyclerView rcvItemCard;

  @NonNull
  public final RecyclerView rcvPurpose;

  @NonNull
  public final RecyclerView rvSelectedImages;

  /**
   * bind only demands that the view under stepProgress be assignable to StepProgressView.
   */
  @NonNull
  public final StepProgressView stepProgress;

  @NonNull
  public final SwitchCompat switchImages;

  @NonNull
  public final TextView tvCounterMain;

  @NonNull
  public final TextView tvCounterSub;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvSubText;

  /**
   * Takes 27 views in field order, with rootView first, and bind calls it positionally. Eight
   * parameters are ConstraintLayout, six are RecyclerView and five are TextView, so a reordered
   * argument still compiles but binds a field to the wrong view.
   */
  public FragmentCustomTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnNext,
      @NonNull ConstraintLayout btnUploadPhotosLong,
      @NonNull ConstraintLayout clImageUploadContainer, @NonNull ConstraintLayout clPreview,
      @NonNull LinearLayout containerPurpose, @NonNull ConstraintLayout ctlChooseAction,
      @NonNull ConstraintLayout ctlChooseCardStyle, @NonNull ConstraintLayout ctlCustomContext,
      @NonNull EditText etMainMessage, @NonNull EditText etSubtext,
      @NonNull ConstraintLayout imageContainer, @NonNull ImageView imgBottom,
      @NonNull ImageFilterView imgPreview, @NonNull RecyclerView rcvAction,
      @NonNull RecyclerView rcvCustomizeAction, @NonNull RecyclerView rcvFont,
      @NonNull RecyclerView rcvItemCard, @NonNull RecyclerView rcvPurpose,
      @NonNull RecyclerView rvSelectedImages, @NonNull StepProgressView stepProgress,
      @NonNull SwitchCompat switchImages, @NonNull TextView tvCounterMain,
      @NonNull TextView tvCounterSub, @NonNull TextView tvMainText, @NonNull TextView tvSubText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnUploadPhotosLong = btnUploadPhotosLong;
    this.clImageUploadContainer = clImageUploadContainer;
    this.clPreview = clPreview;
    this.containerPurpose = containerPurpose;
    this.ctlChooseAction = ctlChooseAction;
    this.ctlChooseCardStyle = ctlChooseCardStyle;
    this.ctlCustomContext = ctlCustomContext;
    this.etMainMessage = etMainMessage;
    this.etSubtext = etSubtext;
    this.imageContainer = imageContainer;
    this.imgBottom = imgBottom;
    this.imgPreview = imgPreview;
    this.rcvAction = rcvAction;
    this.rcvCustomizeAction = rcvCustomizeAction;
    this.rcvFont = rcvFont;
    this.rcvItemCard = rcvItemCard;
    this.rcvPurpose = rcvPurpose;
    this.rvSelectedImages = rvSelectedImages;
    this.stepProgress = stepProgress;
    this.switchImages = switchImages;
    this.tvCounterMain = tvCounterMain;
    this.tvCounterSub = tvCounterSub;
    this.tvMainText = tvMainText;
    this.tvSubText = tvSubText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root and not parent, while a
    // non-null parent still supplies layout params. Attaching is done on the next lines only when
    // requested.
    View root = inflater.inflate(R.layout.fragment_custom_template, parent, false);
    // attachToParent true with a null parent fails here, so attaching requires passing a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so on a break it holds the first absent ID in this order. For
    // example, if only tvTitle2 is missing, the 37 earlier lookups succeed, the exception names
    // tvTitle2, and tvTitle3 is never checked.
    missingId: {
      // bgTop is required but not kept in any field. A layout without it fails bind at this first
      // step.
      id = R.id.bgTop;
      // findChildViewById returns a generic type, so the class check happens at this assignment. A
      // view of another class under this ID throws ClassCastException rather than reaching the
      // break.
      ImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnUploadPhotosLong;
      ConstraintLayout btnUploadPhotosLong = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPhotosLong == null) {
        break missingId;
      }

      id = R.id.clImageUploadContainer;
      ConstraintLayout clImageUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (clImageUploadContainer == null) {
        break missingId;
      }

      id = R.id.clPreview;
      ConstraintLayout clPreview = ViewBindings.findChildViewById(rootView, id);
      if (clPreview == null) {
        break missingId;
      }

      // containerMainMessage is checked for presence only. Its place between clPreview and
      // containerPurpose decides which ID is reported when several are missing.
      id = R.id.containerMainMessage;
      ConstraintLayout containerMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerMainMessage == null) {
        break missingId;
      }

      id = R.id.containerPurpose;
      LinearLayout containerPurpose = ViewBindings.findChildViewById(rootView, id);
      if (containerPurpose == null) {
        break missingId;
      }

      id = R.id.ctlChooseAction;
      ConstraintLayout ctlChooseAction = ViewBindings.findChildViewById(rootView, id);
      if (ctlChooseAction == null) {
        break missingId;
      }

      id = R.id.ctlChooseCardStyle;
      ConstraintLayout ctlChooseCardStyle = ViewBindings.findChildViewById(rootView, id);
      if (ctlChooseCardStyle == null) {
        break missingId;
      }

      id = R.id.ctlCustomContext;
      ConstraintLayout ctlCustomContext = ViewBindings.findChildViewById(rootView, id);
      if (ctlCustomContext == null) {
        break missingId;
      }

      id = R.id.etMainMessage;
      EditText etMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMainMessage == null) {
        break missingId;
      }

      id = R.id.etSubtext;
      EditText etSubtext = ViewBindings.findChildViewById(rootView, id);
      if (etSubtext == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgBottom;
      ImageView imgBottom = ViewBindings.findChildViewById(rootView, id);
      if (imgBottom == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageFilterView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // Presence-only check: the view under loadingPreview must exist and be a
      // LottieAnimationView, but the binding exposes no field for it.
      id = R.id.loadingPreview;
      LottieAnimationView loadingPreview = ViewBindings.findChildViewById(rootView, id);
      if (loadingPreview == null) {
        break missingId;
      }

      id = R.id.rcvAction;
      RecyclerView rcvAction = ViewBindings.findChildViewById(rootView, id);
      if (rcvAction == null) {
        break missingId;
      }

      id = R.id.rcvCustomizeAction;
      RecyclerView rcvCustomizeAction = ViewBindings.findChildViewById(rootView, id);
      if (rcvCustomizeAction == null) {
        break missingId;
      }

      id = R.id.rcvFont;
      RecyclerView rcvFont = ViewBindings.findChildViewById(rootView, id);
      if (rcvFont == null) {
        break missingId;
      }

      id = R.id.rcvItemCard;
      RecyclerView rcvItemCard = ViewBindings.findChildViewById(rootView, id);
      if (rcvItemCard == null) {
        break missingId;
      }

      id = R.id.rcvPurpose;
      RecyclerView rcvPurpose = ViewBindings.findChildViewById(rootView, id);
      if (rcvPurpose == null) {
        break missingId;
      }

      id = R.id.rvSelectedImages;
      RecyclerView rvSelectedImages = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedImages == null) {
        break missingId;
      }

      id = R.id.stepProgress;
      StepProgressView stepProgress = ViewBindings.findChildViewById(rootView, id);
      if (stepProgress == null) {
        break missingId;
      }

      id = R.id.switchImages;
      SwitchCompat switchImages = ViewBindings.findChildViewById(rootView, id);
      if (switchImages == null) {
        break missingId;
      }

      // textView3, tvAction and tvAction1 form a run of presence-only TextView checks, and none of
      // them appears in the constructor call.
      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAction1;
      TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction1 == null) {
        break missingId;
      }

      id = R.id.tvCounterMain;
      TextView tvCounterMain = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterMain == null) {
        break missingId;
      }

      id = R.id.tvCounterSub;
      TextView tvCounterSub = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterSub == null) {
        break missingId;
      }

      // tvCustomizeAction and the three tvLabel lookups after it are likewise required without
      // being kept.
      id = R.id.tvCustomizeAction;
      TextView tvCustomizeAction = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomizeAction == null) {
        break missingId;
      }

      id = R.id.tvLabelImages;
      TextView tvLabelImages = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelImages == null) {
        break missingId;
      }

      id = R.id.tvLabelMainMessage;
      TextView tvLabelMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelMainMessage == null) {
        break missingId;
      }

      id = R.id.tvLabelSubtext;
      TextView tvLabelSubtext = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelSubtext == null) {
        break missingId;
      }

      // tvMainText and tvSubText are the last stored fields; after them only the three title
      // checks remain.
      id = R.id.tvMainText;
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tvSubText;
      TextView tvSubText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubText == null) {
        break missingId;
      }

      // tvTitle, tvTitle2 and tvTitle3 are the last three required IDs, and none is stored. A
      // layout lacking only tvTitle3 passes every other check before failing at the end.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitle3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      // Reached only when all 39 lookups found views. The cast requires the root to be a
      // ConstraintLayout, and the 27 arguments must match the constructor's order exactly.
      return new FragmentCustomTemplateBinding((ConstraintLayout) rootView, btnBack, btnNext,
          btnUploadPhotosLong, clImageUploadContainer, clPreview, containerPurpose,
          ctlChooseAction, ctlChooseCardStyle, ctlCustomContext, etMainMessage, etSubtext,
          imageContainer, imgBottom, imgPreview, rcvAction, rcvCustomizeAction, rcvFont,
          rcvItemCard, rcvPurpose, rvSelectedImages, stepProgress, switchImages, tvCounterMain,
          tvCounterSub, tvMainText, tvSubText);
    }
    // getResourceName turns the int ID into a full package:id/entry name, so the message shows,
    // for example, the tvTitle3 entry instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
