package app.core

import com.sdk.android_xcore.iaa.utils.AdState

/**
 * A full-screen ad's show callback that acts on none of the ad's states (the resume ad: nothing
 * waits for it). The kind only tells the callers apart.
 */
class AdCallback(val kind: Int) : (AdState) -> Unit {
    override fun invoke(state: AdState) {}
}
