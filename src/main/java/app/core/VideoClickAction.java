/*
 * No-argument action whose two constructors fix kind. Kind 0 starts playback of a video item in a
 * fragment for a holder and position. Kind 1 handles a tap on a gallery photo and may add its Uri
 * to the adapter's selection. The fields are typed Object so one class can carry either set of
 * arguments; invoke casts them back for its kind and returns Unit.
 */
package app.core;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.example.baseproject.databinding.ItemTrendingDetailBinding;
import com.example.baseproject.model.VideoEntity;
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoClickAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object item;
    public final RecyclerView.ViewHolder holder;
    public final int position;

    public VideoClickAction(BaseSocialVideoFragment fragment, ItemTrendingDetailBinding itemTrendingDetailBinding,
            VideoEntity videoEntity, BindingViewHolder bindingViewHolder, int i) {
        this.kind = 0;
        this.target = fragment;
        this.item = videoEntity;
        this.holder = bindingViewHolder;
        this.position = i;
    }

    public VideoClickAction(int i, GalleryAdapter galleryAdapter, Uri uri,
            GalleryPhotoViewHolder galleryPhotoViewHolder) {
        this.kind = 1;
        this.position = i;
        this.target = galleryAdapter;
        this.item = uri;
        this.holder = galleryPhotoViewHolder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        switch (this.kind) {
            case 0: {
                Object tmp0 = this.target;
                Object tmp1 = this.item;
                Object tmp2 = this.holder;
                int i = this.position;
                Set tmp = BaseSocialVideoFragment.Companion.getSUPPORTED_FILTER_TYPES();
                ((BaseSocialVideoFragment) tmp0).startPlayback((VideoEntity) tmp1, (BindingViewHolder) tmp2, i);
                return Unit.INSTANCE;
            }
            default: {
                GalleryAdapter this_GalleryAdapter = (GalleryAdapter) this.target;
                Uri uri = (Uri) this.item;
                RecyclerView.ViewHolder holder = this.holder;
                int position = this.position;
                // Position 0 only reports the toggle; its Uri is not added to the selection here.
                if (position == 0) {
                    this_GalleryAdapter.getOnImageToggled().invoke(position, uri, true);
                } else if (((Number) this_GalleryAdapter.getGetCurrentCount().invoke()).intValue() >= this_GalleryAdapter.getSelectionLimit()) {
                    this_GalleryAdapter.getOnImageToggled().invoke(position, uri, true);
                } else {
                    this_GalleryAdapter.getSelectedUris().add(uri);
                    // Refreshes the row at the holder's current binding adapter position rather
                    // than the stored position, which can differ once the list has shifted.
                    this_GalleryAdapter.notifyItemChanged(((GalleryPhotoViewHolder) holder).getBindingAdapterPosition());
                    this_GalleryAdapter.getOnImageToggled().invoke(position, uri, true);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
