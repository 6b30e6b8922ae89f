package com.example.baseproject.presentation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.core.RateDialogAction
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogRateBinding
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

/**
 * Five-star rating dialog. rating is 0 until a star is tapped, then holds 1 to 5. The left button
 * cancels; the right one submits (RateDialogAction): a low rating opens the issue picker, a high
 * one the store.
 */
class DialogRate : DialogFragment() {
    lateinit var binding: DialogRateBinding

    var rating: Int = 0

    // Appends the app version to the event name while it stays within 40 characters
    fun logRateEvent(eventName: String) {
        try {
            val appVersion = context?.getVersionName()
            // The version is appended only when it is non-empty. For example, "rate_5" with
            // version "1.2.3" gives "rate_5_1.2.3" (12 characters). Anything over 40 falls back to
            // the bare name, which itself is never shortened.
            val fullEventName = if (!appVersion.isNullOrEmpty()) {
                val combined = "$eventName${"_"}${context?.getVersionName()}"
                if (combined.length <= 40) combined else eventName
            } else {
                eventName
            }
            FirebaseAnalyticManager.instance.logEvent(fullEventName)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseAnalyticManager.instance.logEvent(eventName)
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogModal
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setWindowAnimations(R.style.FadeTransition)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_rate, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.executePendingBindings()
        // Starts with no star selected, even when the view is recreated.
        binding.rating = 0

        binding.star1.setSingleClick {
            onStarClick(1)
        }
        binding.star2.setSingleClick {
            onStarClick(2)
        }
        binding.star3.setSingleClick {
            onStarClick(3)
        }
        binding.star4.setSingleClick {
            onStarClick(4)
        }
        binding.star5.setSingleClick {
            onStarClick(5)
        }

        // The binding holds the btn_left view as titleText and button_right as messageText.
        binding.titleText.setSingleClick(onClick = RateDialogAction(this, 0))

        binding.messageText.setSingleClick(onClick = RateDialogAction(this, 1))
    }

    private fun onStarClick(star: Int) {
        // The field and the binding are updated together so the layout matches the stored value.
        rating = star
        binding.rating = star
    }
}
