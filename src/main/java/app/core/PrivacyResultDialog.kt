/*
 * Shows a bottom-sheet dialog for choosing public or private and reports the choice through a
 * callback. It also logs an analytics event whose name may carry the app version. Each button
 * logs, calls the callback, then dismisses the dialog.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogResultPrivacyBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

class PrivacyResultDialog(val context: Context) {

    fun logVersionedEvent(eventName: String) {
        try {
            val versionName = getVersionName(context)
            // Appends the version only when it is non-empty and the result fits in 40 characters.
            // For example, UserChangePrivacy with 1.2.3 gives UserChangePrivacy_1.2.3 (23
            // characters); longer results fall back to the bare name.
            val versionedEventName =
                if (!versionName.isNullOrEmpty() && "${eventName}_${getVersionName(context)}".length <= 40) {
                    "${eventName}_${getVersionName(context)}"
                } else {
                    eventName
                }
            FirebaseAnalyticManager.getInstance().logEvent(versionedEventName)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while building the name still logs the plain event name.
            FirebaseAnalyticManager.getInstance().logEvent(eventName)
        }
    }

    fun showPrivacyDialog(
        currentPrivacy: Boolean,
        onPrivacySelected: (Boolean) -> Any?
    ) {
        val dialog = BottomSheetDialog(context)
        val binding = DialogResultPrivacyBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)

        val ivPublic = binding.rtoPublic
        val ivPrivate = binding.rtoPrivate

        // true marks the public option as selected, false the private one.
        if (currentPrivacy) {
            ivPublic.setImageResource(R.drawable.rto_select)
            ivPrivate.setImageResource(R.drawable.rto_unselect)
        } else {
            ivPublic.setImageResource(R.drawable.rto_unselect)
            ivPrivate.setImageResource(R.drawable.rto_select)
        }

        binding.btnPublic.setSingleClick {
            logVersionedEvent("UserChangePrivacy")
            onPrivacySelected(true)
            dialog.dismiss()
        }

        binding.btnPrivate.setSingleClick {
            logVersionedEvent("UserChangePrivacy")
            onPrivacySelected(false)
            dialog.dismiss()
        }

        dialog.setOnShowListener {
            // Once the dialog is shown, clearing the sheet container's background lets the
            // inflated layout's own background show.
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as ViewGroup?
            bottomSheet?.setBackgroundResource(0)
        }
        dialog.show()
    }
}
