package com.sdk.android_xcore.log

import org.json.JSONObject

/** The SDK's own event log: session starts, and every ad load and show with its outcome. */
object LogEventServer {
    fun sessionStart() {
        LogEventServerHelper.send(event("session_start"))
    }

    /** isSuccess 1 = loaded, 0 = failed; timeResponse in ms. */
    fun logAdLoad(
        adFormat: String,
        mediationSource: String,
        adNetwork: String,
        placementId: String,
        isSuccess: Int,
        timeResponse: Int,
    ) {
        LogEventServerHelper.send(
            event("ad_load")
                .put("ad_format", adFormat)
                .put("mediation_source", mediationSource)
                .put("ad_network", adNetwork)
                .put("placement_id", placementId)
                .put("is_success", isSuccess)
                .put("time_response", timeResponse)
        )
    }

    /** isSuccess 1 = shown (impression), 0 = failed to show. */
    fun logAdShow(adFormat: String, mediationSource: String, adNetwork: String, placementId: String, isSuccess: Int) {
        LogEventServerHelper.send(
            event("ad_show")
                .put("ad_format", adFormat)
                .put("mediation_source", mediationSource)
                .put("ad_network", adNetwork)
                .put("placement_id", placementId)
                .put("is_success", isSuccess)
        )
    }

    private fun event(name: String): JSONObject =
        JSONObject().put("event", name).put("time", System.currentTimeMillis())
}
