package com.sdk.android_xcore.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.utils.PreferenceHelper

fun getVersionName(context: Context): String? = context.getVersionName()

fun runOnce(owner: LifecycleOwner, key: String, action: () -> Any?) = owner.runOnce(key, action)

/**
 * Last show time (ms) of a placement's full-screen ad, kept in preferences under
 * "<placement id>_show_time" (the key the app's ad handlers stamp too), 0 when never shown.
 */
fun getFullShowTime(placement: AdPlacement): Long =
    PreferenceHelper.getInstance().getValue("${placement.id}_show_time", 0L)

fun setFullShowTime(placement: AdPlacement, time: Long) {
    PreferenceHelper.getInstance().setValue("${placement.id}_show_time", time)
}

/** Last show time (ms) of a placement's banner or native ad; same key as the full-screen one. */
fun getAdsShowTime(placement: AdPlacement): Long =
    PreferenceHelper.getInstance().getValue("${placement.id}_show_time", 0L)

fun setAdsShowTime(placement: AdPlacement, time: Long) {
    PreferenceHelper.getInstance().setValue("${placement.id}_show_time", time)
}

fun show(view: View) = view.show()

fun hide(view: View?) = view.hide()
