/*
 * A full-screen confirm/cancel dialog that reports the user's choice to its parent fragment
 * through the Fragment Result API and logs an analytics event for each click. The request key
 * comes from the fragment arguments, and without one no result is sent. Each button logs, sends
 * its result, then dismisses. The binding lives only between onCreateView and onDestroyView, and
 * the window is sized in onStart, when the dialog's window exists.
 */
package com.example.baseproject.presentation.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.core.InsetsListener
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogPermissionSettingBinding
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

class DialogPermissionSetting : DialogFragment() {
     /**
      * Nullable and cleared in onDestroyView so the fragment does not hold views after they are
      * destroyed; the !! reads are valid only while the view exists.
      */
     private var binding: DialogPermissionSettingBinding? = null
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPermissionSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    override fun onStart() {
        super.onStart()
        // In onStart the dialog's window exists, so it can be stretched to MATCH_PARENT in both
        // directions with a transparent background.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView. setOnApplyWindowInsetsListener (InsetsListener(2))
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            buttonConfirm.setSingleClick {
                logAnalyticsEvent("click_permission_setting_screen_dialog_go_confirm")
                sendConfirmResult(true)
                dismiss()
            }
            buttonConfirm.isSelected = true
            btnCancel.setSingleClick {
                logAnalyticsEvent("click_permission_setting_screen_dialog_go_cancel")
                sendConfirmResult(false)
                dismiss()
            }
        }
    }
    private fun sendConfirmResult(isConfirm: Boolean) {
        // If the arguments or the "arg_request_key" entry are missing, or the key is empty, the
        // method returns and the click only logs and dismisses.
        val requestKey = arguments?.getString("arg_request_key").orEmpty()
        if (requestKey.isEmpty()) return


        // A listener registered on the parent fragment manager under the same key receives a
        // bundle whose "key_is_confirm" is true for confirm and false for cancel.
        parentFragmentManager.setFragmentResult(
            requestKey,
            bundleOf("key_is_confirm" to isConfirm)
        )
    }
    // Appends the app version to the event name while it stays within 40 characters
    private fun logAnalyticsEvent(eventName: String) {
        try {
            // The version suffix is used only if the whole name stays within 40 characters; the
            // two names passed here are already 49 and 48 characters, so they are always logged
            // without the suffix.
            val logNameEvent = if (!context?.getVersionName().isNullOrEmpty() && "${eventName}_${context?.getVersionName()}".length <= 40) {
                "${eventName}_${context?.getVersionName()}"
            } else eventName
            FirebaseAnalyticManager.getInstance().logEvent(logNameEvent)
        } catch (e: Exception) {
            // Any exception while building the name falls back to the bare event name, but this
            // logEvent call is outside the try, so a failure here propagates.
            e.printStackTrace()
            FirebaseAnalyticManager.getInstance().logEvent(eventName)
        }
    }
}
