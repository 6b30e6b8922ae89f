package com.sdk.android_xcore.iaa

import org.json.JSONObject

/**
 * One placement of the ads config (an entry of a network's open/native/interstitial/banner/reward
 * list). JSON keys are the field names; a missing key keeps the default below.
 *
 * adUnitId may hold several unit ids separated by commas, tried in order (the floors).
 * adDeltaTime and adAwaitTime are seconds (0 = no minimum gap / the default wait).
 */
class AdPlacement() {
    var id: String = ""
    var adUnitId: String = ""
    var adType: String = "normal"
    var adFormat: String = ""
    var adClose: Boolean = false
    var adDeltaTime: Int = 0
    var adAwaitTime: Int = 0
    var isAwaitShow: Boolean = false
    var isLoadNShow: Boolean = false
    var isForceShow: Boolean = false
    var isReload: Boolean = false
    var adMaxNumber: Int = 0

    constructor(json: JSONObject) : this() {
        id = json.optString("id", id)
        adUnitId = json.optString("adUnitId", adUnitId)
        adType = json.optString("adType", adType)
        adFormat = json.optString("adFormat", adFormat)
        adClose = json.optBoolean("adClose", adClose)
        adDeltaTime = json.optInt("adDeltaTime", adDeltaTime)
        adAwaitTime = json.optInt("adAwaitTime", adAwaitTime)
        isAwaitShow = json.optBoolean("isAwaitShow", isAwaitShow)
        isLoadNShow = json.optBoolean("isLoadNShow", isLoadNShow)
        isForceShow = json.optBoolean("isForceShow", isForceShow)
        isReload = json.optBoolean("isReload", isReload)
        adMaxNumber = json.optInt("adMaxNumber", adMaxNumber)
    }
}
