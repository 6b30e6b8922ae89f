/*
 * Pairs an advertising-ID state with an optional ID; toString prints both as AdvertisingIDHolder.
 */
package app.core

import com.chartboost.sdk.impl.yb

data class AdvertisingIdHolder(
    private val advertisingIDState: yb,
    private val advertisingID: String?
) {

    override fun toString(): String {
        return "AdvertisingIDHolder(advertisingIDState=$advertisingIDState, advertisingID=$advertisingID)"
    }
}
