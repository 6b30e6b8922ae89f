package com.sdk.android_xcore.iaa.utils

/**
 * Network ids: the "network" value of an ads_placement entry and the digits of ADS_STEP_SHOW,
 * whose order is the waterfall order (the default "15" tries AdMob, then Bigo).
 */
object AdNetwork {
    const val ADMOB = 1
    const val MYTARGET = 2
    const val BIGO = 5
}
