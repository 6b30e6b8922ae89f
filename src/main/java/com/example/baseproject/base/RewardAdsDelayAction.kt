/*
 * The suspend invoke waits 100 milliseconds, then runs the callback; cancelling it during the wait
 * skips the callback.
 */
package com.example.baseproject.base

import kotlinx.coroutines.delay

internal class RewardAdsDelayAction(private val callback: () -> Unit) {
    suspend operator fun invoke() {
        delay(100L)
        callback.invoke()
    }
}
