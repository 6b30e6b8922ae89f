/*
 * Offers two choices in a non-fullscreen dialog: watch an ad or go premium. The host assigns
 * onWatchAdsClick and onGoPremiumClick before showing it. Each option runs its callback, if one is
 * set, and then dismisses. BaseDialogFragment supplies the binding inflated through
 * DialogRewardBinding::inflate and calls the initView, loadData and bindView hooks.
 */
package com.example.baseproject.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogRewardBinding
import com.sdk.android_xcore.common.setSingleClick

class DialogReward : BaseDialogFragment<DialogRewardBinding>(DialogRewardBinding::inflate) {
    var onWatchAdsClick: (() -> Unit)? = null
    var onGoPremiumClick: (() -> Unit)? = null

    override fun isFullScreen(): Boolean {
        return false
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets cancelable on both the fragment and the dialog, and adds outside-touch dismissal.
        isCancelable = true
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
    override fun DialogRewardBinding.initView() {
        binding.tvGoPremium.isSelected = true
        binding.tvWatchAds.isSelected = true
    }

    override fun loadData() {

    }

    override fun DialogRewardBinding.bindView() {
        binding.llWatchAds.setSingleClick {
            // A missing callback is skipped, but the dialog still closes.
            onWatchAdsClick?.invoke()
            dismiss()
        }
        binding.llGoPremium.setSingleClick {
            onGoPremiumClick?.invoke()
            dismiss()
        }
    }

}
