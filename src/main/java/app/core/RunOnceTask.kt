package app.core

import androidx.fragment.app.FragmentActivity
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.Logs
import kotlin.jvm.internal.Ref

/**
 * The splash screen's once-only ad loads, by kind: 22 loads the splash ad (and its native twin
 * when the placement is double), 24 the intro native ad, 25 the language ad. Kind 23 is the
 * splash loads' answer: once every splash load has answered, the splash may finish early.
 */
class RunOnceTask private constructor(
    private val kind: Int,
    private val activity: FragmentActivity?,
    private val counter: Ref.IntRef?,
    private val fragment: SplashFragment?,
    private val onLoad: ((Boolean) -> Unit)?
) : () -> Unit, (Boolean) -> Unit {

    constructor(counter: Ref.IntRef, fragment: SplashFragment, kind: Int) :
        this(kind, null, counter, fragment, null)

    constructor(activity: FragmentActivity, onLoad: (Boolean) -> Unit, kind: Int) :
        this(kind, activity, null, null, onLoad)

    override fun invoke() {
        val activity = activity ?: return
        val onLoad = onLoad ?: {}
        val ads = ADSManager.getInstance()
        when (kind) {
            22 -> {
                ads.loadAdsCircle(activity, Placement.ADS_SPLASH.txt, onLoad)
                if (ads.isAdDouble(Placement.ADS_SPLASH.txt)) {
                    ads.loadAdsCircle(activity, Placement.ADS_SPLASH_NATIVE.txt, onLoad)
                }
            }
            24 -> ads.loadAdsCircle(activity, Placement.ADS_SPACE_INTRO.txt, onLoad)
            else -> ads.loadAdsCircle(activity, Placement.ADS_SPACE_LANGUAGE.txt, onLoad)
        }
    }

    override fun invoke(loaded: Boolean) {
        val counter = counter ?: return
        val fragment = fragment ?: return
        counter.element += 1
        val expected = if (ADSManager.getInstance().isAdDouble(Placement.ADS_SPLASH.txt)) 2 else 1
        Logs.d("SPLASH + loadAdsSplash answered $loaded (${counter.element}/$expected)")
        if (counter.element >= expected) {
            fragment.logged = true
        }
    }
}
