/*
 * A plain-function form of the View.setViewSize extension, for callers that don't use extension
 * syntax.
 */
package com.sdk.android_xcore.utils

import android.view.View

fun setViewSize(view: View, widthDp: Int, heightDp: Int) = view.setViewSize(widthDp, heightDp)
