package com.sdk.android_xcore.utils.iaa.utils

/** The SDK's shared helper instance, built lazily on first use. */
class CommonUtils {
    companion object {
        @get:JvmName("instanceValue")
        val instance: CommonUtils by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): CommonUtils = instance

        fun createInstance(): CommonUtils = CommonUtils()
    }
}
