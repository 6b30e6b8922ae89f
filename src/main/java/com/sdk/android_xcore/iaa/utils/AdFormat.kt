package com.sdk.android_xcore.iaa.utils

/** The five ad formats; txt is the name used in logs and placement data. */
enum class AdFormat(val txt: String) {
    OPEN("open"),
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
    REWARDED("rewarded"),
}
