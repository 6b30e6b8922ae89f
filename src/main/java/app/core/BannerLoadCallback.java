/*
 * Forwards a finished ad load to the banner view. The loaded ad is cast to the banner type and
 * handed, with the stored listener and info, to one of two view methods chosen by mode.
 */
package app.core;

import com.my.target.ads.MyTargetView;
import com.my.target.m;

public final class BannerLoadCallback implements com.my.target.l.b {

    public final MyTargetView view;
    public final com.my.target.w5.a adListener;
    public final int mode;

    public BannerLoadCallback(MyTargetView view, com.my.target.w5.a adListener, int mode) {

        this.mode = mode;
        this.view = view;
        this.adListener = adListener;
    }

    @Override
    public final void a(com.my.target.q ad, m info) {
        // Mode 0 selects view.a, and every other mode value, not just 1, selects view.b. An ad of
        // any other type fails the cast with ClassCastException.
        switch (mode) {
            case 0: {
                com.my.target.w5.a listener = adListener;

                com.my.target.ca banner = (com.my.target.ca) ad;
                view.a(listener, banner, info);
                return;
            }
            default: {
                com.my.target.w5.a listener = adListener;

                com.my.target.ca banner = (com.my.target.ca) ad;
                view.b(listener, banner, info);

                return;
            }
        }
    }

}
