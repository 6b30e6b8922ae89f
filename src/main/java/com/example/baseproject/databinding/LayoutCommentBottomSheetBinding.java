/*
 * Wraps the layout_comment_bottom_sheet layout, whose holder exposes only the root
 * ConstraintLayout. bind requires six children to be present: the comment edit text, avatar, send
 * icon, input container, comments RecyclerView and divider. It checks them in that order and
 * throws a NullPointerException with the first missing id's resource name. None of the children
 * are kept, so callers that need them must look them up again from getRoot.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class LayoutCommentBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public static LayoutCommentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the sheet's own root. The root is added
    // to the parent manually only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_comment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommentBottomSheetBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.edtComment;
      // Each found child is held only in a local variable to test for null and is then discarded.
      AppCompatEditText edtComment = ViewBindings.findChildViewById(rootView, id);
      if (edtComment == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageFilterView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imvSend;
      AppCompatImageView imvSend = ViewBindings.findChildViewById(rootView, id);
      if (imvSend == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      // The input container must be found as a descendant of rootView. A lookup that fails here
      // stops checking before rvComments and v_divider.
      ConstraintLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.v_divider;
      // v_divider is checked last, so its name appears in an error only when the other five views
      // were all found.
      AppCompatImageView vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new LayoutCommentBottomSheetBinding((ConstraintLayout) rootView);
    }
    // id holds whichever lookup failed. For example, if imgAvatar is missing, the message names
    // imgAvatar even when later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public LayoutCommentBottomSheetBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
