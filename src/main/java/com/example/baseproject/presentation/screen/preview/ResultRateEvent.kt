package com.example.baseproject.presentation.screen.preview

/**
 * Logs that a template result was reached (the event the rate prompt is counted on), once for the
 * activity's shared template model: alreadyCalled tells it was logged before.
 */
internal fun ResultFragment.handleTabResultAppRateEvent(alreadyCalled: Boolean) {
    if (alreadyCalled) return
    resultViewModel.isApiTabResultCalled = true
    logEventWithVersion("tab_result_app_rate")
}
