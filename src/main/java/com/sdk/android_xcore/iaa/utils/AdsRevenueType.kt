package com.sdk.android_xcore.iaa.utils

/** The format a paid-impression revenue report is filed under. */
enum class AdsRevenueType(val txt: String) {
    OPEN("open"),
    FULL("full"),
    REWARD("reward"),
    NATIVE("native"),
    BANNER("banner"),
}
