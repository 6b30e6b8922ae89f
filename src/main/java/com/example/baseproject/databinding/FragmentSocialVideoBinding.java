/*
 * Binds the social video layout, whose only looked-up view is a ViewPager2, to a typed field. Both
 * inflate overloads end in bind, which finds that pager under its id and throws with the resource
 * name if it is absent, so a returned binding always holds it.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.R;

public final class FragmentSocialVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pagerSocialVideo;

  public FragmentSocialVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 pagerSocialVideo) {
    this.rootView = rootView;
    this.pagerSocialVideo = pagerSocialVideo;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_social_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialVideoBinding bind(@NonNull View rootView) {
    // With just one required view there is no labelled block; the lookup and its failure branch
    // sit inline.
    int id = R.id.pager_social_video;
    ViewPager2 pagerSocialVideo = ViewBindings.findChildViewById(rootView, id);
    if (pagerSocialVideo == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new FragmentSocialVideoBinding((ConstraintLayout) rootView, pagerSocialVideo);
  }
}
