/*
 * Suspends for 100 ms, then runs the callback in the same coroutine.
 */
package com.sdk.android_xcore.iaa

import kotlinx.coroutines.delay

suspend fun delayThenCallback(callback: () -> Unit) {
    delay(100L)
    callback()
}
