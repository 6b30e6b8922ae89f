package com.sdk.android_xcore.iaa.utils

import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd

object ADSUtils {
    /** ADS_STEP_SHOW lists network ids as digits in waterfall order: "152" gives [1, 5, 2]. */
    fun splitListStepShow(stepShow: String): List<Int> = stepShow.filter { it.isDigit() }.map { it.digitToInt() }

    /** True when ad's placement is of the given format (an AdFormat txt). */
    fun isSameFormat(ad: BaseAd<*>, format: String): Boolean = ad.placementAd.adFormat == format

    /**
     * Lends the loaded ads of donor (a placement of the same format and network) to target and
     * returns target's placement id, so showing that id shows the borrowed ad under target's own
     * settings. The donor is left empty and loads anew next time.
     */
    @Suppress("UNCHECKED_CAST")
    fun reusePlacement(target: BaseAd<*>, donorPlacement: AdPlacement, donor: BaseAd<*>): String {
        if (target.javaClass == donor.javaClass && donorPlacement.adFormat == target.placementAd.adFormat) {
            (target.adStack as MutableList<Any?>).addAll(donor.adStack)
            donor.adStack.clear()
        }
        return target.placementAd.id
    }
}
