/*
 * Abstract data-binding holder for item_recorded with final fields for the thumbnail, lock icon
 * and view-count text. The static factories route through the library and its default component,
 * which inflates or binds item_recorded and returns the concrete subclass.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class ItemRecordedBinding extends ViewDataBinding {
    public final ImageFilterView thumb;

    public final ImageView lock;

    public final TextView viewCount;

    public ItemRecordedBinding(DataBindingComponent bindingComponent, View root,
            ImageFilterView thumb, ImageView lock, TextView viewCount) {
        // Passing 0 registers no local observable fields, so nothing in this layout triggers
        // onFieldChange.
        super((Object) bindingComponent, root, 0);
        this.thumb = thumb;
        this.lock = lock;
        this.viewCount = viewCount;
    }

    @NonNull
    public static ItemRecordedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return ViewDataBinding.<ItemRecordedBinding>inflateInternal(inflater, R.layout.item_recorded, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordedBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ItemRecordedBinding>inflateInternal(inflater, R.layout.item_recorded, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRecordedBinding bind(@NonNull View view) {
        // view must be the root of an inflated item_recorded layout for this cast to hold.
        return (ItemRecordedBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_recorded);
    }
}
