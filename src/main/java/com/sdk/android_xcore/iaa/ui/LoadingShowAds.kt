/*
 * Keeps one full-screen loading dialog reachable through a companion-held reference. show closes
 * any dialog that is currently showing, then creates and shows a new one for the given activity.
 * dismiss closes it and clears the reference. On creation, the inner dialog loads a bundled GIF
 * with Glide and starts a main-thread handler loop that cycles the trailing dots of "AD Break."
 * every 250 ms. The loop stops when the dialog leaves its window.
 */
package com.sdk.android_xcore.iaa.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sdk.android_xcore.R
import com.sdk.android_xcore.databinding.DialogLoadAdsBinding

class LoadingShowAds {

    companion object {
        /**
         * The reference holds an Activity-bound dialog until dismiss sets it back to null.
         */
        @SuppressLint("StaticFieldLeak")
        private var dialog: InnerLoadingDialog? = null

        /**
         * A null reference counts as not showing.
         */
        private fun isShowing(): Boolean =
            dialog?.isShowing == true
        fun dismiss() {
            // Errors while dismissing are printed and swallowed, so the reference is cleared in
            // every case.
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog = null
        }

       fun show(activity: Activity): Dialog {
            // A dialog that exists but is not showing is not dismissed; the new instance simply
            // replaces it.
            if (isShowing()) {
                dismiss()
            }
            dialog = InnerLoadingDialog(activity)
            dialog?.show()
            // Not null here because the dialog was assigned just above.
            return dialog!!
        }
    }

    class InnerLoadingDialog(val contextDialog: Context) : Dialog(contextDialog) {

        /**
         * Uses the main looper so the text updates run on the UI thread that owns the TextView.
         */
        private val handler: Handler =
            Handler(Looper.getMainLooper())
        private var dotCount = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val inflater = DialogLoadAdsBinding.inflate(
                layoutInflater
            )
            setContentView(inflater.root)
            // A transparent background and MATCH_PARENT size let the inflated layout cover the
            // whole screen.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Builds an android.resource URI from the package name and raw id so Glide can load
            // the bundled file.
            val videoUri =
                Uri.parse("android.resource://${contextDialog.packageName}/${R.raw.laclu}")

            // If Glide fails, the error is printed and the dialog still shows its text.
            try {
                Glide.with(contextDialog)
                    .asGif()
                    .load(videoUri)
                    .into(inflater.imgAdsBreak)
            }catch (e: Exception){
                e.printStackTrace()
            }

            // Back presses cannot close it; only dismiss does.
            setCancelable(false)
            val textView = inflater.textAdsBreak
            startLoadingDots(textView)
        }

        private fun startLoadingDots(textView: TextView) {
            try {
                val runnable = object : Runnable {
                    @SuppressLint("SetTextI18n")
                    override fun run() {
                        // Starting from 0, each run yields 1, 2, 0, 1, and so on, so the text
                        // shows "AD Break." followed by one, two, then zero dots.
                        dotCount = (dotCount + 1) % 3
                        val dots = ".".repeat(dotCount)
                        textView.text = "AD Break.$dots"
                        // Reposts itself, so the loop runs until the callbacks are removed.
                        handler.postDelayed(this, 250L)
                    }
                }

                handler.post(runnable)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        override fun onDetachedFromWindow() {
            // Drops every pending post on this handler so the loop stops touching the detached
            // TextView.
            handler.removeCallbacksAndMessages(null)
            super.onDetachedFromWindow()
        }
    }
}
