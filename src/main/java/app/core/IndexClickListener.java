/*
 * Forwards a click on a list item to the owning adapter's onVideoTapListener, passing the item
 * index captured at construction.
 */
package app.core;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final int index;
    public final VideoAdapter owner;
    public final int kind;

    public IndexClickListener(VideoAdapter videoAdapter, int index, int kind) {
        this.kind = kind;
        this.owner = videoAdapter;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Every kind value, including those outside 0 to 3, makes the same call with the boxed
        // index, so kind does not change the outcome.
        switch (kind) {
            case 0:
                this.owner.onVideoTapListener.invoke(Integer.valueOf(this.index));
                return;
            case 1:
                this.owner.onVideoTapListener.invoke(Integer.valueOf(this.index));
                return;
            case 2:
                this.owner.onVideoTapListener.invoke(Integer.valueOf(this.index));
                return;
            case 3:
                this.owner.onVideoTapListener.invoke(Integer.valueOf(this.index));
                return;
            default:
                this.owner.onVideoTapListener.invoke(Integer.valueOf(this.index));
                return;
        }
    }
}
