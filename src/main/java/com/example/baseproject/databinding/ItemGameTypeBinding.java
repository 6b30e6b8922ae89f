/*
 * Declares the data-binding type for the game type item layout, with no bound fields of its own.
 * Each factory hands the layout id and the default binding component to ViewDataBinding, which
 * inflates or binds the layout, and returns the result cast to this type.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class ItemGameTypeBinding extends ViewDataBinding {
  @NonNull
  public static ItemGameTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemGameTypeBinding>inflateInternal(inflater, R.layout.item_game_type, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGameTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemGameTypeBinding>inflateInternal(inflater, R.layout.item_game_type, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemGameTypeBinding bind(@NonNull View view) {
    // The cast holds only if the view was inflated from item_game_type. Unlike the inflate
    // methods, bind carries no NonNull annotation.
    return (ItemGameTypeBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_game_type);
  }

  public ItemGameTypeBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}
