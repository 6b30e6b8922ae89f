/*
 * Concrete comment-item binding. setComment stores the comment, sets bit 0x1 and requests a
 * rebind, and executeBindings then writes the comment's content and username into textContent and
 * textUsername. mDirtyFlags is changed only inside synchronized blocks.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.example.baseproject.model.CommentEntity;

public class ItemCommentBindingImpl extends ItemCommentBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray viewsWithIds = new SparseIntArray();
    // Only imageAvatar and textTime are listed here; textContent and textUsername, which
    // executeBindings writes to, have no entry.
    viewsWithIds.put(R.id.imageAvatar, 3);
    viewsWithIds.put(R.id.textTime, 4);
    sViewsWithIds = viewsWithIds;
  }

  // Bit 0x1: comment changed, bit 0x2: full rebind requested
  public long mDirtyFlags;

  public ItemCommentBindingImpl(DataBindingComponent bindingComponent, View root,
      ImageFilterView imageAvatar, TextView textContent, TextView textTime, TextView textUsername) {
    super(bindingComponent, root, imageAvatar, textContent, textTime, textUsername);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable ID 2 is the comment, and the cast throws ClassCastException for a value of any
    // other type. Any other ID returns false.
    if (2 == variableId) {
      setComment((CommentEntity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setComment(CommentEntity comment) {
    this.mComment = comment;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared together under the lock, so a bit set after this point
      // waits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String content = null;
    com.example.baseproject.model.CommentEntity comment = mComment;
    java.lang.String username = null;

    // The mask 0x3 covers both bits: flags are 0x1 after setComment alone and 0x2 after
    // invalidateAll, and either gives a nonzero result, so both texts are written. With flags 0
    // nothing is touched. A null comment leaves content and username null, which blanks both
    // views.
    if ((dirtyFlags & 0x3L) != 0) {
        if (comment != null) {
          content = comment.getContent();
          username = comment.getUsername();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.textContent, content);
      TextViewBindingAdapter.setText(this.textUsername, username);
    }
  }
}
