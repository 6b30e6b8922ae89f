/*
 * Binds the item_leaderboard_speed layout by finding each required child by ID and wrapping the
 * root and five children in one object. Callers use inflate when they need new views and bind when
 * the view tree already exists. Both paths end in bind, which throws if any required ID is absent.
 * The fields are final, so one instance stays tied to one view tree for its whole life.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

/**
 * Generated View Binding cho layout res/layout/item_leaderboard_speed.xml.
 */
public final class ItemLeaderboardSpeedBinding implements ViewBinding {
    public final ImageFilterView avatar;

    public final FrameLayout avatarFrame;

    public final TextView nameText;

    public final TextView rankText;

    public final ConstraintLayout root;

    public final TextView valueText;

    /**
     * Stores the views as given, with no lookup or check; bind is the path that verifies them
     * first.
     */
    public ItemLeaderboardSpeedBinding(@NonNull ConstraintLayout root,
            @NonNull FrameLayout avatarFrame, @NonNull ImageFilterView avatar,
            @NonNull TextView nameText, @NonNull TextView rankText, @NonNull TextView valueText) {
        this.root = root;
        this.avatarFrame = avatarFrame;
        this.avatar = avatar;
        this.nameText = nameText;
        this.rankText = rankText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemLeaderboardSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLeaderboardSpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent to the inflater while leaving attach false lets the parent's layout
        // params apply to the root without adding it. The add happens on the next line only when
        // asked, so parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_leaderboard_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLeaderboardSpeedBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so after a break the code past the label still
        // knows which ID failed. For example, if tvName is absent the checks stop there and the
        // exception names tvName's resource. The clValue check makes that ID required as well.
        missingId: {
            id = R.id.clValue;
            LinearLayout clValue = ViewBindings.findChildViewById(rootView, id);
            if (clValue == null) {
                break missingId;
            }

            id = R.id.frAvatar;
            FrameLayout frAvatar = ViewBindings.findChildViewById(rootView, id);
            if (frAvatar == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvRank;
            TextView tvRank = ViewBindings.findChildViewById(rootView, id);
            if (tvRank == null) {
                break missingId;
            }

            id = R.id.tvValue;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
            // a ClassCastException here.
            return new ItemLeaderboardSpeedBinding((ConstraintLayout) rootView, frAvatar, ivAvatar,
                    tvName, tvRank, tvValue);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
