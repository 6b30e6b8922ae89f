/*
 * Wraps an ad state handler so that each resume state is logged before it is passed on unchanged.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.Logs

class ResumeStateCallback(
    private val onShow: (AdState) -> Unit,
) : (AdState) -> Unit {
    override fun invoke(resumeState: AdState) {
        Logs.ads("resumeState $resumeState")
        onShow(resumeState)
    }
}
