/*
 * Abstract data-binding holder for item_music that exposes the six views of one song row as final
 * fields, while the concrete subclass supplies the binding logic. The static factories all go
 * through the data-binding library with the default component, which creates the implementation
 * for R.layout.item_music and calls its constructor.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;
import com.example.baseproject.helper.view.CartoonTextView;

/**
 * DataBinding base class cho layout res/layout/item_music.xml.
 */
public abstract class ItemMusicBinding extends ViewDataBinding {
    public final View bgStroke;

    public final CartoonTextView songName;

    public final ConstraintLayout songsCl;

    public final ImageFilterView playImage;

    public final ImageView maskImage;

    public final ImageFilterView songImage;

    public ItemMusicBinding(DataBindingComponent bindingComponent, View root,
            View bgStroke, ImageFilterView songImage, ImageView maskImage, ImageFilterView playImage,
            ConstraintLayout songsCl, CartoonTextView songName) {
        // The final 0 tells ViewDataBinding that this layout observes no local fields, which
        // matches the subclass's onFieldChange always returning false.
        super((Object) bindingComponent, root, 0);
        this.bgStroke = bgStroke;
        this.songImage = songImage;
        this.maskImage = maskImage;
        this.playImage = playImage;
        this.songsCl = songsCl;
        this.songName = songName;
    }

    @NonNull
    public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is handled by the inflater itself, which receives parent and attachToParent
        // exactly as passed.
        return ViewDataBinding.<ItemMusicBinding>inflateInternal(inflater, R.layout.item_music, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ItemMusicBinding>inflateInternal(inflater, R.layout.item_music, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMusicBinding bind(@NonNull View view) {
        // view must be the root of an inflated item_music layout for this cast to hold.
        return (ItemMusicBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_music);
    }
}
