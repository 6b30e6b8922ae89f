package com.sdk.android_xcore.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A press shrinks the view a little; release or cancel restores it. Clicks still go through. */
object ButtonEffectUtil {
    @SuppressLint("ClickableViewAccessibility")
    fun addBounceEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
            }
            false
        }
    }
}
