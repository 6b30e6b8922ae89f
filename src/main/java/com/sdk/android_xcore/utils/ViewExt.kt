package com.sdk.android_xcore.utils

import android.view.View

/** Sets the view's width and height in dp. */
fun View.setViewSize(widthDp: Int, heightDp: Int) {
    val density = resources.displayMetrics.density
    val params = layoutParams ?: return
    params.width = (widthDp * density).toInt()
    params.height = (heightDp * density).toInt()
    layoutParams = params
}
