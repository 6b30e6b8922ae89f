/*
 * Shows one native ad view inside a dialog with a transparent window and a close button. The
 * Builder collects the optional view and close callback before the dialog is constructed. onCreate
 * moves the ad view into the dialog's container and sends every dismissal to the callback.
 */
package com.sdk.android_xcore.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.sdk.android_xcore.databinding.DialogNativeAdBinding

/**
 * A dialog that shows one native ad view with a close button. onClose runs once the dialog is
 * dismissed, however it was closed.
 */
class DialogNativeAd private constructor(
    context: Context,
    private val nativeAdView: View?,
    private val onClose: (() -> Unit)?,
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogNativeAdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A view still attached elsewhere is detached first, because a view can have only one
        // parent and addView would throw otherwise.
        nativeAdView?.let { adView ->
            (adView.parent as? ViewGroup)?.removeView(adView)
            binding.container.addView(adView)
        }
        binding.btnClose.setOnClickListener { dismiss() }
        setOnDismissListener { onClose?.invoke() }
    }

    class Builder(private val context: Context) {
        private var nativeAdView: View? = null
        private var onClose: (() -> Unit)? = null

        fun setNativeAd(view: View): Builder = apply { nativeAdView = view }

        fun setOnClose(onClose: () -> Unit): Builder = apply { this.onClose = onClose }

        /**
         * Without setNativeAd the dialog shows an empty container.
         */
        fun build(): DialogNativeAd = DialogNativeAd(context, nativeAdView, onClose)
    }
}
