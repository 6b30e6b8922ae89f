/*
 * Binds the dialog_select_music layout to typed fields. inflate creates the tree, bind resolves
 * the dimView, icTab, rcvSound and sheetContainer children by ID, and the constructor stores them
 * beside the root that getRoot returns. Lookups run in a fixed order and stop at the first missing
 * view, which bind reports through an exception naming that resource.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.baseproject.R;

public final class DialogSelectMusicBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View dimView;

    @NonNull
    public final ImageFilterView icTab;

    @NonNull
    public final RecyclerView rcvSound;

    @NonNull
    public final ConstraintLayout sheetContainer;

    /**
     * The root comes first here, followed by the children in lookup order; bind calls this
     * constructor positionally in the same order.
     */
    public DialogSelectMusicBinding(@NonNull final ConstraintLayout root,
            @NonNull final View dimView, @NonNull final ImageFilterView icTab,
            @NonNull final RecyclerView rcvSound,
            @NonNull final ConstraintLayout sheetContainer) {
        this.root = root;
        this.dimView = dimView;
        this.icTab = icTab;
        this.rcvSound = rcvSound;
        this.sheetContainer = sheetContainer;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static DialogSelectMusicBinding inflate(
            @NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectMusicBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root, not parent; parent
        // only lends layout params unless attachToParent adds the view afterwards, which needs a
        // non-null parent.
        final View root = inflater.inflate(R.layout.dialog_select_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectMusicBinding bind(@NonNull final View rootView) {
        int id;
        // id is overwritten before every lookup. When one returns null, the break leaves id at
        // that view's ID, so the code after the block can name it.
        missingId: {
            id = R.id.dimView;
            // findChildViewById searches the children of rootView and their descendants, not
            // rootView itself. dimView must therefore sit inside the root.
            final View dimView = ViewBindings.findChildViewById(rootView, id);
            if (dimView == null) {
                break missingId;
            }
            id = R.id.icTab;
            // The generic return is checked at this assignment, so a view of another class under
            // icTab throws ClassCastException instead of breaking out.
            final ImageFilterView icTab = ViewBindings.findChildViewById(rootView, id);
            if (icTab == null) {
                break missingId;
            }
            id = R.id.rcvSound;
            final RecyclerView rcvSound = ViewBindings.findChildViewById(rootView, id);
            if (rcvSound == null) {
                break missingId;
            }
            id = R.id.sheetContainer;
            final ConstraintLayout sheetContainer = ViewBindings.findChildViewById(rootView, id);
            if (sheetContainer == null) {
                break missingId;
            }
            // Reached only when all four lookups succeed. The cast requires the inflated root to
            // be a ConstraintLayout.
            return new DialogSelectMusicBinding((ConstraintLayout) rootView,
                    dimView, icTab, rcvSound, sheetContainer);
        }
        // Reached only through a break. getResourceName turns the int ID into a package:type/entry
        // name, so the message shows, for example, the sheetContainer entry instead of a raw
        // number.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException ("Missing required view with ID: ".concat(missingId));
    }
}
