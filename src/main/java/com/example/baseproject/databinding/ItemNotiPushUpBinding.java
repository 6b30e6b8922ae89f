/*
 * View binding for item_noti_push_up that checks that a fixed set of child views exists and then
 * keeps only the ConstraintLayout root. inflate creates the tree and hands it to bind. bind walks
 * the required IDs in order and throws on the first one that is absent, so a returned instance
 * means all four children were found.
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
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Generated View Binding cho layout res/layout/item_noti_push_up.xml.
 */
public final class ItemNotiPushUpBinding implements ViewBinding {
    public final ConstraintLayout root;

    public ItemNotiPushUpBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemNotiPushUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNotiPushUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies the parent's layout params. When
        // attachToParent is true the next step calls addView, so parent must be non-null in that
        // case.
        View root = inflater.inflate(R.layout.item_noti_push_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNotiPushUpBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup so the code after the labeled block reports the view
        // that failed. For example, a layout lacking ivBg breaks out with id set to R.id.ivBg.
        missingId: {
            id = R.id.btnView;
            TextView btnView = ViewBindings.findChildViewById(rootView, id);
            if (btnView == null) {
                break missingId;
            }

            // The cast runs after btnView is found and before the remaining checks, so a root that
            // is not a ConstraintLayout throws a ClassCastException even when later IDs would be
            // missing.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.ivBg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.ivThumbPreview;
            ShapeableImageView ivThumbPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbPreview == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            return new ItemNotiPushUpBinding(root);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
