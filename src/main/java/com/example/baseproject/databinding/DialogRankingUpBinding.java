/*
 * Holds typed references to the views of the ranking-up dialog layout so callers reach them
 * without repeated lookups. Either inflate overload creates the layout and passes its root to
 * bind. Bind can also be called directly on a root inflated elsewhere. It checks each required
 * child, wraps the nested sticky row in its own binding, and builds the object through the
 * constructor. Once built, no field changes, and getRoot returns the same root that bind was
 * given.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.R;
import com.example.baseproject.presentation.customview.StrokeTextView;

/**
 * Binding cho dialog_ranking_up.xml
 */
public final class DialogRankingUpBinding implements ViewBinding {

    /**
     * Root of the layout; bind produces it only by casting the view it was given, so that view
     * must be a ConstraintLayout.
     */
    public final ConstraintLayout     root;

    public final TextView             btnOKExp;

    public final StrokeTextView       earnExp;

    /**
     * A binding for the nested sticky row rather than a plain view, built by
     * ItemYouStickyBinding.bind on the child found under that id.
     */
    public final ItemYouStickyBinding layoutYouSticky;

    public final RecyclerView         recyclerViewLevel;

    public final TextView             tvLevelCurrent;

    public final TextView             tvLevelNext;

    public final TextView             tvProgressText;

    public final View                 viewProgressBg;

    public final View                 viewProgressFill;

    public DialogRankingUpBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView btnOKExp,
            @NonNull StrokeTextView earnExp,
            @NonNull ItemYouStickyBinding layoutYouSticky,
            @NonNull RecyclerView recyclerViewLevel,
            @NonNull TextView tvLevelCurrent,
            @NonNull TextView tvLevelNext,
            @NonNull TextView tvProgressText,
            @NonNull View viewProgressBg,
            @NonNull View viewProgressFill) {
        this.root               = root;
        this.btnOKExp           = btnOKExp;
        this.earnExp            = earnExp;
        this.layoutYouSticky    = layoutYouSticky;
        this.recyclerViewLevel  = recyclerViewLevel;
        this.tvLevelCurrent     = tvLevelCurrent;
        this.tvLevelNext        = tvLevelNext;
        this.tvProgressText     = tvProgressText;
        this.viewProgressBg     = viewProgressBg;
        this.viewProgressFill   = viewProgressFill;
    }

    @Override
    @NonNull
    public View getRoot() { return root; }

    @NonNull
    public static DialogRankingUpBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRankingUpBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Always inflates with attach set to false, so parent only supplies layout parameters and
        // the inflater returns the layout's own root, not the parent; attaching is done by hand
        // afterwards.
        View v = inflater.inflate(R.layout.dialog_ranking_up, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static DialogRankingUpBinding bind(@NonNull View rootView) {
        // Every view below is required; the first one missing is reported by its resource name.
        int id;
        missingId: {
            id = R.id.btnOKExp;
            // Each step stores the id before its lookup, so when a break leaves the block, id
            // still names the view that was absent.
            TextView btnOKExp = ViewBindings.findChildViewById(rootView, id);
            if (btnOKExp == null) break missingId;

            id = R.id.earnExp;
            StrokeTextView earnExp = ViewBindings.findChildViewById(rootView, id);
            if (earnExp == null) break missingId;

            id = R.id.imageView3;
            // This view, like progressContainer, progressLoading and tvAction1, has no field in
            // the binding but must still exist; if it is missing, bind throws just as it does for
            // a view that is kept.
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) break missingId;

            id = R.id.layoutYouSticky;
            View layoutYouSticky = ViewBindings.findChildViewById(rootView, id);
            if (layoutYouSticky == null) break missingId;
            // The nested bind runs here, before the later views are checked, so any exception it
            // throws surfaces ahead of a missing recyclerViewLevel or later view.
            ItemYouStickyBinding layoutYouStickyBinding = ItemYouStickyBinding.bind(layoutYouSticky);

            id = R.id.progressContainer;
            ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) break missingId;

            id = R.id.progressLoading;
            LottieAnimationView progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) break missingId;

            id = R.id.recyclerViewLevel;
            RecyclerView recyclerViewLevel = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewLevel == null) break missingId;

            id = R.id.tvAction1;
            TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
            if (tvAction1 == null) break missingId;

            id = R.id.tvLevelCurrent;
            TextView tvLevelCurrent = ViewBindings.findChildViewById(rootView, id);
            if (tvLevelCurrent == null) break missingId;

            id = R.id.tvLevelNext;
            TextView tvLevelNext = ViewBindings.findChildViewById(rootView, id);
            if (tvLevelNext == null) break missingId;

            id = R.id.tvProgressText;
            TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
            if (tvProgressText == null) break missingId;

            id = R.id.viewProgressBg;
            View viewProgressBg = ViewBindings.findChildViewById(rootView, id);
            if (viewProgressBg == null) break missingId;

            id = R.id.viewProgressFill;
            View viewProgressFill = ViewBindings.findChildViewById(rootView, id);
            if (viewProgressFill == null) break missingId;

            // Reached only when all thirteen lookups succeed; the cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new DialogRankingUpBinding(
                    (ConstraintLayout) rootView,
                    btnOKExp,
                    earnExp,
                    layoutYouStickyBinding,
                    recyclerViewLevel,
                    tvLevelCurrent,
                    tvLevelNext,
                    tvProgressText,
                    viewProgressBg,
                    viewProgressFill
            );
        }
        // Example: if btnOKExp is found but earnExp is not, id still holds R.id.earnExp here, and
        // the message ends with the full name getResourceName returns for it, in the
        // package:id/earnExp form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
