/*
 * After a 300 ms wait, this logs record_sign_hand_all_done twice and then calls
 * scheduleActionCheck.
 */
package com.example.baseproject.presentation.template_record.base

import kotlinx.coroutines.delay

internal suspend fun BaseTemplateRecordFragment.onSignHandCompleted() {
    delay(300)
    trackEvent("record_sign_hand_all_done")
    logEventWithVersion("record_sign_hand_all_done")
    scheduleActionCheck()
}
