package com.sdk.android_xcore.iaa.utils

/** The ad networks as named in logs. */
enum class AdPlatform(val txt: String) {
    ADMOB("admob"),
    BIGO("bigo"),
    MY_TARGET("mytarget"),
}
