package com.sdk.android_xcore.iaa

import android.widget.FrameLayout

/** What a show request carries: the container a banner or native ad is placed in, if any. */
data class RequestAdParams(val performAdView: FrameLayout? = null)
