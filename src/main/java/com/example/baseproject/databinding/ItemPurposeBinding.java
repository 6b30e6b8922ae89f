/*
 * View binding for item_purpose that gathers the root and five children into one object with final
 * fields. inflate builds the tree and calls bind. bind looks up each required ID in turn and
 * either returns the binding or throws, naming the first absent view. A caller holding an existing
 * tree can call bind directly.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * Generated View Binding cho layout res/layout/item_purpose.xml.
 */
public final class ItemPurposeBinding implements ViewBinding {
    public final ImageView bgAura;

    public final ConstraintLayout btnPurpose;

    public final ImageView icTick;

    public final ImageView ivPurpose;

    public final ConstraintLayout root;

    public final TextView tvNamePurpose;

    /**
     * Stores the views without checks, so instances made here skip the lookups that bind performs.
     */
    public ItemPurposeBinding(@NonNull ConstraintLayout root, @NonNull ImageView bgAura,
            @NonNull ConstraintLayout btnPurpose, @NonNull ImageView icTick,
            @NonNull ImageView ivPurpose, @NonNull TextView tvNamePurpose) {
        this.root = root;
        this.bgAura = bgAura;
        this.btnPurpose = btnPurpose;
        this.icTick = icTick;
        this.ivPurpose = ivPurpose;
        this.tvNamePurpose = tvNamePurpose;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemPurposeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPurposeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attach is false gives the root parent-based layout params without
        // adding it. addView below runs only when attachToParent is true, and then parent must be
        // non-null.
        View root = inflater.inflate(R.layout.item_purpose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPurposeBinding bind(@NonNull View rootView) {
        int id;
        // The order of lookups decides which ID is reported. With both icTick and tvNamePurpose
        // absent, the break happens at icTick and the message names only that one.
        missingId: {
            id = R.id.bgAura;
            ImageView bgAura = ViewBindings.findChildViewById(rootView, id);
            if (bgAura == null) {
                break missingId;
            }

            id = R.id.btnPurpose;
            ConstraintLayout btnPurpose = ViewBindings.findChildViewById(rootView, id);
            if (btnPurpose == null) {
                break missingId;
            }

            id = R.id.icTick;
            ImageView icTick = ViewBindings.findChildViewById(rootView, id);
            if (icTick == null) {
                break missingId;
            }

            id = R.id.ivPurpose;
            ImageView ivPurpose = ViewBindings.findChildViewById(rootView, id);
            if (ivPurpose == null) {
                break missingId;
            }

            id = R.id.tvNamePurpose;
            TextView tvNamePurpose = ViewBindings.findChildViewById(rootView, id);
            if (tvNamePurpose == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or this cast throws a ClassCastException after
            // every lookup has passed.
            return new ItemPurposeBinding((ConstraintLayout) rootView, bgAura, btnPurpose, icTick,
                    ivPurpose, tvNamePurpose);
        }
        // Reached only after a break. The resource name makes the message readable instead of a
        // raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
