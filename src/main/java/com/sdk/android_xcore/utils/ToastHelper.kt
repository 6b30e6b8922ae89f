package com.sdk.android_xcore.utils

import android.content.Context
import android.widget.Toast

/** Short toasts; call on the main thread. */
object ToastHelper {
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, message: String) = showToast(context, message)
}
