/*
 * Waits the given seconds (30 gives 30000 ms), clears the manager's rotation job, then attempts a
 * rotation.
 */
package com.google.android.ads.googlebannerrefresh

import kotlinx.coroutines.delay

internal class ScheduleRotationCoroutine(
    private val seconds: Int,
    private val manager: BannerManager,
) {
    suspend fun run() {
        delay(seconds * 1000L)
        manager.rotationJob = null
        manager.tryRotateBannerView()
    }
}
