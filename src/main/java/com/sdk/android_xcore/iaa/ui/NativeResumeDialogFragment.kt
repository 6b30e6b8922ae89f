/*
 * Shows a full-screen dialog fragment that presents a native ad with a Continue button.
 * newInstance stores the ad and a close callback in plain fields, and show adds the fragment with
 * a state-loss-tolerant commit. Once the view is created, initView logs an analytics event, binds
 * the ad's available assets into a NativeAdView, places that view in the ad container, and stops
 * the back key from dismissing. Continue, a resume after setClicked(true), or a configuration
 * change each destroy the ad and invoke the callback. Dismissing is skipped when the fragment is
 * detached or its state is already saved.
 */
package com.sdk.android_xcore.iaa.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.sdk.android_xcore.R
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.databinding.DialogNativeResumeBinding
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class NativeResumeDialogFragment : DialogFragment(), View.OnClickListener {
    private var mContext: Context? = null

    private val TAG = NativeResumeDialogFragment::class.java.name
    /**
     * Invoked after the ad is destroyed on each close path: Continue, onResume with isClicked set,
     * and a configuration change. A back-key dismiss does not invoke it.
     */
    private var onClose: (() -> Unit)? = null
    /**
     * Typed Any; only a NativeAd is rendered and destroyed, and any other value leaves the
     * container untouched.
     */
    private var nativeAd: Any? = null
    private lateinit var mBinding: DialogNativeResumeBinding
    /**
     * Set through setClicked; while true, every onResume closes the dialog.
     */
    internal var isClicked: Boolean = false
    /**
     * Starts true, but initView clears it, so once the view exists the back key no longer
     * dismisses.
     */
    private var isBackPress: Boolean = true
    /**
     * Runs on the main dispatcher and is cancelled in onDestroyView.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    companion object {
        // The ad and callback are plain fields rather than arguments, so an instance recreated by
        // the system has neither; onCreate and onDestroy handle that case.
        fun newInstance(
            nativeAd: Any,
            isSmallFrame: Boolean = false,
            onComplete: () -> Unit
        ): NativeResumeDialogFragment = NativeResumeDialogFragment().apply {
            this.nativeAd = nativeAd
            this.onClose = onComplete
        }
    }

    private fun customBackPress() {
        // Needs the dialog to exist, which is why it runs from onViewCreated.
        dialog?.setOnKeyListener { dialogInterface, keyCode, event ->
            onBackKeyPressed(dialogInterface, keyCode, event)
        }
    }
    fun isClicked(): Boolean = isClicked

    private fun disableBackPress() {
        isBackPress = false
    }

    @SuppressLint("InflateParams", "UseGetLayoutInflater")
    private fun populateNativeAdViewFull(
        activity: Activity,
        ad: NativeAd,
    ): NativeAdView {
        val layoutRes = R.layout.layout_native_resume

        // Inflated without a parent because initView later adds it to the container with explicit
        // layout params. The cast requires the layout's root to be a NativeAdView.
        val nativeAdView = LayoutInflater.from(activity).inflate(layoutRes, null) as NativeAdView

        val headline = ad.headline
        val body = ad.body
        val callToAction = ad.callToAction
        val icon: NativeAd.Image? = ad.icon
        val media: MediaContent? = ad.mediaContent

        // View references
        val headlineView = nativeAdView.findViewById<TextView>(R.id.headline)
        val bodyView = nativeAdView.findViewById<TextView>(R.id.body)
        val ctaView = nativeAdView.findViewById<TextView>(R.id.cta)
        val iconView = nativeAdView.findViewById<ImageView>(R.id.icon)
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.media_view)


        // An asset view is shown and registered only when the ad supplies that asset. For example,
        // an ad with no body leaves bodyView at the layout's default visibility and unregistered.
        headline?.let {
            headlineView?.show()
            headlineView?.text = it
            nativeAdView.headlineView = headlineView
        }
        body?.let {
            bodyView?.show()
            bodyView?.text = it
            nativeAdView.bodyView = bodyView
        }
        callToAction?.let {
            ctaView?.show()
            ctaView?.text = it
            nativeAdView.callToActionView = ctaView
        }
        icon?.let {
            iconView?.show()
            iconView?.setImageDrawable(it.drawable)
            nativeAdView.iconView = iconView
        }
        media?.let {
            mediaView?.show()
            nativeAdView.mediaView = mediaView
        }

        // Called after every available asset view is registered, so the SDK ties those views to
        // this ad.
        nativeAdView.setNativeAd(ad)
        return nativeAdView
    }

    fun initView() {
        Log.d("ghibli_event_", "welcome_back_dialog")
        FirebaseAnalyticManager.instance.logEvent("welcome_back_dialog")

        // show native ads
        activity?.let {
            (nativeAd as? NativeAd)?.let { nativeAd ->
                val nativeAdView = populateNativeAdViewFull(it, nativeAd)
                val adContainer: View? = mBinding.viewAds

                adContainer?.let { container ->
                    val adView = nativeAdView
                    adView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    // removeAllViews keeps only one ad view in the container if initView runs
                    // again.
                    if (container is ViewGroup) {
                        container.removeAllViews()
                        container.addView(adView)
                    }
                }
            }
        }

        // From this point, back-key events are consumed without dismissing.
        disableBackPress()

        // close btn
        mBinding.btnContinue.setSingleClick(action = { onContinueClicked() })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the full-screen style applies to it.
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen)
        // Recreated by the system with no ad or callback: closes at once.
        if (nativeAd == null) dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the fragment without its ad and callback, so the ad is
        // closed here as Continue would close it.
        if (activity?.isChangingConfigurations == true) {
            (nativeAd as? NativeAd)?.destroy()
            onClose?.invoke()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fills the lateinit binding that initView reads, so initView must run after this.
        mBinding = DialogNativeResumeBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineScope.cancel()
    }

    /**
     * Closes the same way Continue does, but without logging the continue event.
     */
    override fun onResume() {
        super.onResume()

        // close dialog
        if (isClicked) {
            // A dismiss after state is saved is skipped; the ad is still destroyed and the
            // callback still runs.
            if (isAdded && !isStateSaved) {
                dismiss()
            }
            (nativeAd as? NativeAd)?.destroy()
            onClose?.invoke()
        }
    }

    /**
     * The window is configured here because the dialog's window exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        // full screen
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )

        dialog?.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.FadeTransition)

        activity?.let { dialog?.window?.statusBarColor = ContextCompat.getColor(it, R.color.black) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        dialog?.setCanceledOnTouchOutside(false)
        customBackPress()
    }

    fun setClicked(isClicked: Boolean) {
        this.isClicked = isClicked
    }

    /**
     * commitAllowingStateLoss lets the add proceed even after state is saved, though the
     * transaction may not survive a restore.
     */
    fun show(manager: FragmentManager) {
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }

    private fun onBackKeyPressed(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // close dialog
        if (isBackPress) {
            if (isAdded && !isStateSaved) {
                dismiss()
            }
        }
        // Returns true for every BACK event, both down and up, so the dialog's own cancel never
        // runs; other keys return false and pass through.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Logs "welcome_back_click_continue" to Firebase, then follows the same close sequence as
     * onResume.
     */
    private fun onContinueClicked() {
        Log.d("ghibli_event_", "welcome_back_dialog")
        FirebaseAnalyticManager.instance.logEvent("welcome_back_click_continue")
        // close dialog
        if (isAdded && !isStateSaved) {
            dismiss()
        }
        (nativeAd as? NativeAd)?.destroy()
        onClose?.invoke()
    }
}
