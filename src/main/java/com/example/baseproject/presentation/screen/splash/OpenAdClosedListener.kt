/*
 * Acts only when the open ad closes or fails to show. It waits for a delay read from preferences,
 * then calls the fragment's runOnce with a SplashStartAction under the same "navigate_splash" key
 * that SplashFragment uses.
 */
package com.example.baseproject.presentation.screen.splash

import androidx.lifecycle.lifecycleScope
import app.core.CommonUtils2
import app.core.SplashStartAction
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpenAdClosedListener(
    private val fragment: SplashFragment
) : (AdState) -> Unit {

    override fun invoke(state: AdState) {
        if (state == AdState.AD_CLOSE || state == AdState.AD_SHOW_FAIL) {
            fragment.lifecycleScope.launch {
                // Falls back to 100 ms when preferences are null and also when reading throws, so
                // a failed read only shortens the wait and does not block navigation.
                val delay = try {
                    PreferenceHelper.instance.preferences?.getLong(
                        "time_delay_splash",
                        100L
                    ) ?: 100L
                } catch (e: Exception) {
                    CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
                    100L
                }
                delay(delay)
                fragment.runOnce("navigate_splash", SplashStartAction(fragment, 0))
            }
        }
    }
}
