/*
 * Abstract data-binding holder for item_notification_row that keeps the avatar container, avatar
 * image, thumbnail and message views as final fields. Its static factories defer to the library,
 * which inflates or binds the layout and constructs the concrete subclass with the default
 * component.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class ItemNotificationRowBinding extends ViewDataBinding {
    public final ImageFilterView avatar;

    public final TextView message;

    /**
     * Holds the rlAvatar layout given to the constructor, not the inflated root view. That root
     * goes to the superclass, so getRoot returns it, while this field gives the avatar container.
     */
    @NonNull
    public final ConstraintLayout root;

    public final ImageView thumbPreview;

    public ItemNotificationRowBinding(DataBindingComponent bindingComponent, View root,
            ConstraintLayout rlAvatar, ImageFilterView avatar,
            ImageView thumbPreview, TextView message) {
        super((Object) bindingComponent, root, 0);
        this.root = rlAvatar;
        this.avatar = avatar;
        this.thumbPreview = thumbPreview;
        this.message = message;
    }

    @NonNull
    public static ItemNotificationRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent and attachToParent pass straight to the inflater, and the library casts its
        // result to this type.
        return ViewDataBinding.<ItemNotificationRowBinding>inflateInternal(inflater, R.layout.item_notification_row, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNotificationRowBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ItemNotificationRowBinding>inflateInternal(inflater, R.layout.item_notification_row, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemNotificationRowBinding bind(@NonNull View view) {
        return (ItemNotificationRowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_notification_row);
    }
}
