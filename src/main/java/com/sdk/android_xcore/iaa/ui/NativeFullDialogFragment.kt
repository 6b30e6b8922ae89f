/*
 * Shows a full-screen native ad in a dialog and holds back the close button until a countdown
 * ends. newInstance stores the ad view, placement and close callback in fields. onViewCreated puts
 * the ad into viewAds and hides the close controls, and onResume starts the countdown once. When
 * the countdown ends, the close button's size is read from preferences and its click dismisses the
 * dialog and reports the close. The FULL_SPLASH ad type skips the countdown and shows the close
 * button at once.
 */
package com.sdk.android_xcore.iaa.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.sdk.android_xcore.R
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.databinding.DialogNativeAdFullBinding
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.utils.PreferenceHelper
import com.sdk.android_xcore.utils.setViewSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeFullDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Serves as both the fragment tag in show and the log tag in setupButtonClose.
     */
    private val TAG: String = NativeFullDialogFragment::class.java.name
    private lateinit var mBinding: DialogNativeAdFullBinding
    private var mContext: Context? = null
    private var nativeAd: Any? = null
    private var placementAd: AdPlacement? = null
    private var onClose: (() -> Unit)? = null

    /**
     * Keeps onResume from starting a second countdown. It is set only on the counting path, so the
     * FULL_SPLASH setup runs again on every resume.
     */
    private var isCounting = false
    /**
     * initView clears this before customBackPress installs its listener, and nothing sets it back,
     * so the back key never dismisses the dialog.
     */
    private var isBackPress = true
    /**
     * The loop shows 4, 3, 2, 1 and 0, waiting one second after each, so the close button appears
     * after about five seconds.
     */
    private val startTimeInMillis: Long = 4000
    /**
     * Runs on the main thread because the countdown writes to views; onDestroyView cancels it so
     * the countdown stops touching the binding.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * When this is true at onResume, the dialog dismisses and reports the close.
     */
    var isClicked = false

    companion object {
        fun newInstance(
            nativeAd: Any,
            placement: AdPlacement = AdPlacement(),
            onComplete: () -> Unit
        ): NativeFullDialogFragment {
            // Values go into fields, not arguments, so a fragment recreated by the system starts
            // with them null and closes itself in onCreate.
            return NativeFullDialogFragment().also {
                it.nativeAd = nativeAd
                it.placementAd = placement
                it.onClose = onComplete
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen)
        // With no ad set, the dialog closes at once and never shows an empty screen.
        if (nativeAd == null) dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment recreated after a configuration change has no ad or callback, so the close
        // is reported here.
        if (activity?.isChangingConfigurations == true) onClose?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogNativeAdFullBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The countdown starts here instead of in onViewCreated, so it begins once the dialog is
        // resumed.
        if (!isCounting) startCountdown()
        if (isClicked) {
            if (isAdded && !isStateSaved) {
                dismiss()
            }
            // The callback runs even when dismiss is skipped because state was already saved.
            onClose?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        // Together with the DialogFullScreen style, this makes the window cover the whole screen
        // on a black background.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog?.window?.setWindowAnimations(R.style.FadeTransition)
        activity?.let {
            dialog?.window?.statusBarColor = ContextCompat.getColor(it, R.color.black)
        }
        paddingStatusAndNavBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        dialog?.setCanceledOnTouchOutside(false)
        customBackPress()
    }

    override fun onClick(v: View) {

    }

    private fun clickAble() {
        // The callback is invoked after dismiss and is not guarded against repeated taps.
        mBinding.btnClose.setOnClickListener {
            if (isAdded && !isStateSaved) {
                dismiss()
            }
            onClose?.invoke()
        }
    }

    private fun customBackPress() {
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (isBackPress) dismiss()
            // Returning true for KEYCODE_BACK consumes the back press, so the dialog's default
            // cancel does not run; other keys pass through.
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private fun disableBackPress() {
        isBackPress = false
    }

    private fun paddingStatusAndNavBar() {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { _, insets ->
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // The ad container is inset by the status bar at the top and the navigation bar at the
            // bottom, so the ad is not drawn under either bar.
            mBinding.viewAds.setPadding(0, statusBarInsets.top, 0, navigationInsets.bottom)
            return@setOnApplyWindowInsetsListener insets
        }
        mBinding.root.requestApplyInsets()
    }

    // True when a roll in 0..99 falls below the configured click rate (percent)
    private fun randomRate(): Boolean {
        // With the default rate of 35, the values 0 to 34 return true, which is a 35% chance.
        val value = (0..99).random()
        val preferenceHelper = PreferenceHelper.instance
        var rate = 35
        try {
            val preferences = preferenceHelper.preferences
            if (preferences != null) {
                rate = preferences.getInt("NT_FULL_CLICK_RATE", 35)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        return value < rate
    }

    /**
     * A stored size of 0 falls back to 40, and any exception is logged while the button keeps its
     * current size.
     */
    private fun setupButtonClose() {
        try {
            if (this.placementAd?.adType == NativeAdMob.NativeType.FULL_SPLASH.txt) {
                val preferenceHelper = PreferenceHelper.instance
                var value = 40
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        value = preferences.getInt("NT_FULL_SPLASH_CLOSE_BTN_SIZE", 40)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: $e")
                }
                val sizeClose = value
                if (sizeClose != 0) {
                    mBinding.btnClose.setViewSize(sizeClose, sizeClose)
                } else {
                    mBinding.btnClose.setViewSize(40, 40)
                }
            } else {
                val preferenceHelper = PreferenceHelper.instance
                var value = 40
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        value = preferences.getInt("NT_FULL_CLOSE_BTN_SIZE", 40)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: $e")
                }
                var sizeClose = value
                if (sizeClose == 0) {
                    sizeClose = 40
                }
                // On the non-splash path a random draw can override the configured size. For
                // example, with a stored size of 20 and a rate of 35, about 35% of dialogs get 40
                // and the rest get 20.
                if (randomRate()) {
                    mBinding.btnClose.setViewSize(40, 40)
                } else {
                    mBinding.btnClose.setViewSize(sizeClose, sizeClose)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error: $e")
        }
    }

    private fun startCountdown() {
        // FULL_SPLASH placements show the close button immediately and leave isCounting false.
        if (this.placementAd?.adType == NativeAdMob.NativeType.FULL_SPLASH.txt) {
            setupButtonClose()
            mBinding.tvCount.hide()
            mBinding.ivClose.show()
            mBinding.btnClose.show()
            clickAble()
        } else {
            // This flag is set before launching, so a resume during the countdown does not start
            // another one.
            isCounting = true
            coroutineScope.launch {
                var remainingTime = startTimeInMillis
                while (remainingTime >= 0) {
                    val secondsRemaining = remainingTime / 1000
                    mBinding.tvCount.text = secondsRemaining.toString()
                    delay(1000)
                    remainingTime -= 1000
                }
                setupButtonClose()
                mBinding.tvCount.text = "0"
                // The controls are revealed in a separate coroutine on the fragment's
                // lifecycleScope, after the button is sized and the count reads "0".
                lifecycleScope.launch {
                    mBinding.tvCount.hide()
                    mBinding.ivClose.show()
                    mBinding.btnClose.show()
                    clickAble()
                }
            }
        }
    }

    fun show(manager: FragmentManager) {
        // commitAllowingStateLoss lets show run after the host's state is saved without throwing.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }

    fun initView() {
        activity?.let {
            (nativeAd as? FrameLayout)?.apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }?.also {
                mBinding.viewAds.apply {
                    // The container is cleared first, so it holds only the ad view.
                    removeAllViews()
                    addView(it)
                }
            }
        }
        disableBackPress()
        // Both close controls stay hidden until startCountdown reveals them.
        mBinding.ivClose.hide()
        mBinding.btnClose.hide()
    }
}
