/*
 * Gives typed access to the views of the profile layout, whose MotionLayout root is exposed twice,
 * as rootView and as motionLayout. The inflate overloads inflate the layout detached, optionally
 * add it to a parent, and hand the root to bind. bind looks up every required id under the root in
 * a fixed order, casting the root itself partway through. It either returns an instance holding 25
 * child views plus the root, or throws naming the first id it could not find. Several views have a
 * Small counterpart under its own id, kept as an independent field.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Same object as motionLayout, since both are filled from the view passed to bind.
   */
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final View bgAlbum;

  @NonNull
  public final View bgPost;

  /**
   * btnEditProfile and btnEditProfileSmall are distinct TextViews; a listener set on one does not
   * reach the other.
   */
  @NonNull
  public final TextView btnEditProfile;

  @NonNull
  public final TextView btnEditProfileSmall;

  @NonNull
  public final ConstraintLayout clAlbum;

  @NonNull
  public final ConstraintLayout clPost;

  @NonNull
  public final ConstraintLayout iapBanner;

  /**
   * ivAvatarSmall is a separate view under its own id, and nothing here keeps the two images in
   * sync.
   */
  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final ImageFilterView ivAvatarSmall;

  @NonNull
  public final ImageView ivNoti;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView likeCountSmall;

  /**
   * Has its own field but is never looked up by id; bind fills it by casting the root.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Found by id only; no adapter is set here, so it shows pages only after the caller assigns one.
   */
  @NonNull
  public final ViewPager2 pagerTemplate;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvJoinPremium;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameSmall;

  @NonNull
  public final TextView tvPost;

  /**
   * v1, v1Small, v2 and vLine are typed as plain View, so only the presence of their ids is
   * required, not any subclass.
   */
  @NonNull
  public final View v1;

  @NonNull
  public final View v1Small;

  @NonNull
  public final View v2;

  @NonNull
  public final View vLine;

  @NonNull
  public final TextView viewCount;

  @NonNull
  public final TextView viewCountSmall;

  /**
   * Stores the 27 views without checks; argument order must stay in step with the call at the end
   * of bind, because many neighbouring parameters share a type and a swap would still compile.
   */
  public FragmentProfileBinding(@NonNull MotionLayout rootView, @NonNull View bgAlbum,
      @NonNull View bgPost, @NonNull TextView btnEditProfile, @NonNull TextView btnEditProfileSmall,
      @NonNull ConstraintLayout clAlbum, @NonNull ConstraintLayout clPost,
      @NonNull ConstraintLayout iapBanner, @NonNull ImageFilterView ivAvatar,
      @NonNull ImageFilterView ivAvatarSmall, @NonNull ImageView ivNoti,
      @NonNull ImageView ivSetting, @NonNull TextView likeCount, @NonNull TextView likeCountSmall,
      @NonNull MotionLayout motionLayout, @NonNull ViewPager2 pagerTemplate,
      @NonNull TextView tvAlbum, @NonNull TextView tvJoinPremium, @NonNull TextView tvName,
      @NonNull TextView tvNameSmall, @NonNull TextView tvPost, @NonNull View v1,
      @NonNull View v1Small, @NonNull View v2, @NonNull View vLine, @NonNull TextView viewCount,
      @NonNull TextView viewCountSmall) {
    this.rootView = rootView;
    this.bgAlbum = bgAlbum;
    this.bgPost = bgPost;
    this.btnEditProfile = btnEditProfile;
    this.btnEditProfileSmall = btnEditProfileSmall;
    this.clAlbum = clAlbum;
    this.clPost = clPost;
    this.iapBanner = iapBanner;
    this.ivAvatar = ivAvatar;
    this.ivAvatarSmall = ivAvatarSmall;
    this.ivNoti = ivNoti;
    this.ivSetting = ivSetting;
    this.likeCount = likeCount;
    this.likeCountSmall = likeCountSmall;
    this.motionLayout = motionLayout;
    this.pagerTemplate = pagerTemplate;
    this.tvAlbum = tvAlbum;
    this.tvJoinPremium = tvJoinPremium;
    this.tvName = tvName;
    this.tvNameSmall = tvNameSmall;
    this.tvPost = tvPost;
    this.v1 = v1;
    this.v1Small = v1Small;
    this.v2 = v2;
    this.vLine = vLine;
    this.viewCount = viewCount;
    this.viewCountSmall = viewCountSmall;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the MotionLayout root, the same instance as motionLayout.
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no container layout params until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout's own MotionLayout root
    // rather than parent; parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null for addView to be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first missing one ends the search.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, while id
    // still records which lookup failed.
    missingId: {
      id = R.id.bgAlbum;
      View bgAlbum = ViewBindings.findChildViewById(rootView, id);
      if (bgAlbum == null) {
        break missingId;
      }

      id = R.id.bgPost;
      View bgPost = ViewBindings.findChildViewById(rootView, id);
      if (bgPost == null) {
        break missingId;
      }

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

      id = R.id.btnEditProfileSmall;
      TextView btnEditProfileSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfileSmall == null) {
        break missingId;
      }

      id = R.id.clAlbum;
      ConstraintLayout clAlbum = ViewBindings.findChildViewById(rootView, id);
      if (clAlbum == null) {
        break missingId;
      }

      id = R.id.clBar;
      ConstraintLayout clBar = ViewBindings.findChildViewById(rootView, id);
      if (clBar == null) {
        break missingId;
      }

      id = R.id.clPost;
      ConstraintLayout clPost = ViewBindings.findChildViewById(rootView, id);
      if (clPost == null) {
        break missingId;
      }

      id = R.id.clProfileSmall;
      ConstraintLayout clProfileSmall = ViewBindings.findChildViewById(rootView, id);
      if (clProfileSmall == null) {
        break missingId;
      }

      id = R.id.iapBanner;
      ConstraintLayout iapBanner = ViewBindings.findChildViewById(rootView, id);
      if (iapBanner == null) {
        break missingId;
      }

      id = R.id.ic_arrow_back;
      ImageView icArrowBack = ViewBindings.findChildViewById(rootView, id);
      if (icArrowBack == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarSmall;
      ImageFilterView ivAvatarSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarSmall == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.ivNoti;
      ImageView ivNoti = ViewBindings.findChildViewById(rootView, id);
      if (ivNoti == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likeCountSmall;
      TextView likeCountSmall = ViewBindings.findChildViewById(rootView, id);
      if (likeCountSmall == null) {
        break missingId;
      }

      id = R.id.llBioSmall;
      LinearLayout llBioSmall = ViewBindings.findChildViewById(rootView, id);
      if (llBioSmall == null) {
        break missingId;
      }

      id = R.id.llProfile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.llprofileSmall;
      LinearLayout llprofileSmall = ViewBindings.findChildViewById(rootView, id);
      if (llprofileSmall == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups. With a root of the wrong type, a missing
      // earlier view still reports as a missing id. Only after all the lookups above succeed does
      // this cast throw ClassCastException.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.pagerTemplate;
      ViewPager2 pagerTemplate = ViewBindings.findChildViewById(rootView, id);
      if (pagerTemplate == null) {
        break missingId;
      }

      id = R.id.tvAction1;
      TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction1 == null) {
        break missingId;
      }

      id = R.id.tvAdFree;
      TextView tvAdFree = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFree == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tvJoinPremium;
      TextView tvJoinPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinPremium == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameSmall;
      TextView tvNameSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvNameSmall == null) {
        break missingId;
      }

      id = R.id.tvPost;
      TextView tvPost = ViewBindings.findChildViewById(rootView, id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v1Small;
      View v1Small = ViewBindings.findChildViewById(rootView, id);
      if (v1Small == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.viewCount;
      TextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required id was found.
      id = R.id.viewCountSmall;
      TextView viewCountSmall = ViewBindings.findChildViewById(rootView, id);
      if (viewCountSmall == null) {
        break missingId;
      }

      // rootView is cast a second time, so the rootView and motionLayout fields end up as one
      // instance.
      return new FragmentProfileBinding((MotionLayout) rootView, bgAlbum, bgPost, btnEditProfile,
          btnEditProfileSmall, clAlbum, clPost, iapBanner, ivAvatar, ivAvatarSmall, ivNoti,
          ivSetting, likeCount, likeCountSmall, motionLayout, pagerTemplate, tvAlbum, tvJoinPremium,
          tvName, tvNameSmall, tvPost, v1, v1Small, v2, vLine, viewCount, viewCountSmall);
    }
    // id holds the lookup that failed; for example a missing pagerTemplate yields a message ending
    // in its resource name, of the form package:id/pagerTemplate.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning null, so callers never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
