/*
 * Dialog that wires a single-click action on its yellow background image and keeps the ad
 * manager's canShowResume flag off while started, back on once its view is destroyed, like
 * BaseIapFragment.
 */
package com.example.baseproject.presentation.screen.iap

import androidx.fragment.app.activityViewModels
import app.core.ActionDispatcher
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogGiftIapBinding
import com.example.baseproject.presentation.MainViewModel
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.iaa.ADSManager

class DialogGiftIap : BaseDialogFragment<DialogGiftIapBinding>(DialogGiftIapBinding::inflate) {

    val viewModel: MainViewModel by activityViewModels()

    override fun DialogGiftIapBinding.bindView() {
        binding.bgYellowImage.setSingleClick(action = ActionDispatcher(this@DialogGiftIap, 9))
    }

    override fun loadData() {}

    override fun DialogGiftIapBinding.initView() {
        // Setting the selected state in code makes any selected-state behaviour of this text, such
        // as a marquee, active as soon as the dialog shows.
        binding.openText.isSelected = true
    }

    override fun onStart() {
        super.onStart()
        ADSManager.getInstance().canShowResume = false
    }

    override fun onDestroyView() {
        ADSManager.getInstance().canShowResume = true
        super.onDestroyView()
    }
}
