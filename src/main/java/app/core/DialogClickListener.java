/*
 * Routes a dialog button click to one of two static handlers, passing the dialog and button index
 * along with two captured objects. The mode fixes which handler runs, and so which types target
 * and payload must hold.
 */
package app.core;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int mode;

    public DialogClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 expects a TrackSelectionDialogBuilder and a TrackSelectionView; any other mode
        // casts to the ad-library class and a Uri, so a mismatched pair throws ClassCastException
        // only when the button is clicked.
        switch (mode) {
            case 0:
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) target, (TrackSelectionView) payload, dialogInterface, i);
                break;
            default:
                com.applovin.impl.h4.c((com.applovin.impl.h4) target, (Uri) payload, dialogInterface, i);
                break;
        }
    }
}
