/*
 * Gives typed access to the fragment_music layout's done button, a TextOutlineView, and its sound
 * list on a ConstraintLayout root. inflate builds the tree and hands it to bind, which needs three
 * children. bind throws on the first child it cannot find and names its ID.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;
import com.example.baseproject.common.TextOutlineView;

public final class FragmentMusicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextOutlineView btnDone;

  @NonNull
  public final RecyclerView rcvSound;

  public FragmentMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextOutlineView btnDone, @NonNull RecyclerView rcvSound) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rcvSound = rcvSound;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the view joins it just through the addView
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its ID.
    int id;
    missingId: {
      // The layout ID is btn_done while the field is btnDone, so renaming the XML ID means
      // updating this lookup.
      id = R.id.btn_done;
      TextOutlineView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.rcvSound;
      RecyclerView rcvSound = ViewBindings.findChildViewById(rootView, id);
      if (rcvSound == null) {
        break missingId;
      }

      // The title must exist for bind to succeed; it is checked but not stored.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout.
      return new FragmentMusicBinding((ConstraintLayout) rootView, btnDone, rcvSound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
