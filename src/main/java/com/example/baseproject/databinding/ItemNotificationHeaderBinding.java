/*
 * Abstract data-binding holder for item_notification_header that exposes its single header
 * TextView. The factories inflate or bind through the library with the default component, which
 * builds the concrete subclass. The constructor passes 0, so no local observable fields are
 * tracked.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class ItemNotificationHeaderBinding extends ViewDataBinding {
    public final TextView headerText;

    public ItemNotificationHeaderBinding(DataBindingComponent bindingComponent, View root,
            TextView headerText) {
        super((Object) bindingComponent, root, 0);
        this.headerText = headerText;
    }

    @NonNull
    public static ItemNotificationHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent and attachToParent go to the inflater unchanged, so the root joins parent only
        // when both are given.
        return ViewDataBinding.<ItemNotificationHeaderBinding>inflateInternal(inflater, R.layout.item_notification_header, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNotificationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ItemNotificationHeaderBinding>inflateInternal(inflater, R.layout.item_notification_header, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemNotificationHeaderBinding bind(@NonNull View view) {
        // The cast holds only when view is the root of an inflated item_notification_header
        // layout.
        return (ItemNotificationHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_notification_header);
    }
}
