/*
 * Turns ad load state reports into a Boolean result for a coroutine suspended while the ad loads.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AdLoadListener(
    private val continuation: CancellableContinuation<Boolean>,
) : (AdState, Any?) -> Unit {
    override fun invoke(adState: AdState, msg: Any?) {
        if (adState == AdState.AD_LOAD_OK) {
            // States other than load OK and load failed are ignored, and the isActive check skips
            // resuming after cancellation or after a result was already given.
            if (continuation.isActive) continuation.resume(true)
        } else if (adState == AdState.AD_LOAD_FAIL) {
            if (continuation.isActive) continuation.resume(false)
        }
    }
}
