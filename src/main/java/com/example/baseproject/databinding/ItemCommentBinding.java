/*
 * Binds the item_comment layout and holds its avatar ImageFilterView and three text views. It
 * carries one bindable variable, a CommentEntity kept in mComment. Callers set the comment through
 * setComment; ItemCommentBindingImpl implements it to store the comment and schedule a rebind that
 * fills the text views. Instances come from the inflate factories, which use DataBindingUtil's
 * default component, or from bind on a view that already holds this layout.
 */
package com.example.baseproject.databinding;

import com.example.baseproject.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.model.CommentEntity;

public abstract class ItemCommentBinding extends ViewDataBinding {
  @NonNull
  public final ImageFilterView imageAvatar;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textUsername;

  /**
   * This field is public and writable, but assigning it directly sets no dirty flag, so nothing is
   * rebound until setComment or invalidateAll marks the binding dirty.
   */
  public CommentEntity mComment;

  public ItemCommentBinding(DataBindingComponent bindingComponent, View root,
      ImageFilterView imageAvatar, TextView textContent, TextView textTime, TextView textUsername) {
    super((Object) bindingComponent, root, 0);
    this.imageAvatar = imageAvatar;
    this.textContent = textContent;
    this.textTime = textTime;
    this.textUsername = textUsername;
  }

  /**
   * A null comment leaves both bound text views with null text at the next rebind.
   */
  public abstract void setComment(@Nullable CommentEntity comment);

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_comment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_comment, null, false, component);
  }

  public static ItemCommentBinding bind(@NonNull View view) {
    return (ItemCommentBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_comment);
  }
}
