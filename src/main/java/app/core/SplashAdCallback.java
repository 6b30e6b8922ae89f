/*
 * Chains splash-screen ad loads. Each mode, when invoked with a Boolean result, asks ADSManager to
 * load the next placement and passes a new callback carrying the next mode, until a MultiFunction
 * holding the provider ends the chain.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import com.sdk.android_xcore.iaa.ADSManager;
import com.sdk.android_xcore.iaa.Placement;
import com.sdk.android_xcore.utils.Logs;
import com.sdk.android_xcore.utils.PreferenceHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SplashAdCallback implements Function1 {
    public final FragmentActivity activity;
    public final SingletonProvider callback;
    public final int mode;

    public SplashAdCallback(FragmentActivity activity, SingletonProvider singletonProvider, int i) {
        this.mode = i;
        this.activity = activity;
        this.callback = singletonProvider;
    }

    @Override
    public final Object invoke(Object obj) {
        final FragmentActivity activity = this.activity;
        final SingletonProvider callback = this.callback;
        // Mode 0 leads to mode 3, then mode 4, then the native placement. Mode 1 leads to mode 2,
        // which loads the native placement only when the full intro is a double ad.
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // A true result marks the native intro as loaded in preferences before moving on;
                // a false result still continues the chain.
                if (booleanValue) {
                    PreferenceHelper companion = PreferenceHelper.Companion.getInstance();
                    companion.setValue("NATIVE_INTRO_LOADED", Boolean.TRUE);
                }
                ADSManager.Companion.getInstance().loadAdsCircle(activity, Placement.ADS_SPACE_INTRO.getTxt(), new SplashAdCallback(activity, callback, 3));
                return Unit.INSTANCE;
            case 1:
                ((Boolean) obj).getClass();
                ADSManager.Companion.getInstance().loadAdsCircle(activity, Placement.ADS_FULL_INTRO.getTxt(), new SplashAdCallback(activity, callback, 2));
                return Unit.INSTANCE;
            case 2:
                ((Boolean) obj).getClass();
                ADSManager.Companion companion2 = ADSManager.Companion;
                if (companion2.getInstance().isAdDouble(Placement.ADS_FULL_INTRO.getTxt())) {
                    companion2.getInstance().loadAdsCircle(activity, Placement.ADS_FULL_INTRO_NATIVE.getTxt(), new MultiFunction(24, callback));
                } else {
                    // When the full intro is not a double ad, the chain stops here after logging.
                    Logs.INSTANCE.d("SPLASH + loadAdsIntro done");
                    Unit unit = Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 3:
                ((Boolean) obj).getClass();
                ADSManager.Companion.getInstance().loadAdsCircle(activity, Placement.ADS_FULL_INTRO.getTxt(), new SplashAdCallback(activity, callback, 4));
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).getClass();
                ADSManager.Companion.getInstance().loadAdsCircle(activity, Placement.ADS_FULL_INTRO_NATIVE.getTxt(), new MultiFunction(25, callback));
                return Unit.INSTANCE;
        }
    }
}
