/*
 * Builds the settings screen, where each button runs one action on tap: going back, opening a page
 * by passing a "url" argument, rating, sharing, emailing feedback, or opening language selection
 * with a flag. The click handlers are wired in initView2, and onViewBound marks the
 * activity-scoped LanguageViewModel as reached from settings. The three page buttons differ only
 * in which LinkCommon link they put under "url", the same key WebViewFragment reads.
 */
package com.example.baseproject.presentation.screen.setting

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.core.LanguageViewModel
import com.example.baseproject.BuildConfig
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentSettingBinding
import com.sdk.android_xcore.common.LinkCommon
import com.sdk.android_xcore.common.rateUs
import com.sdk.android_xcore.common.sendEmail
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.shareApp
import com.sdk.android_xcore.common.showToast

class SettingFragment : BaseFragment<FragmentSettingBinding>(FragmentSettingBinding::inflate) {
    /**
     * Scoped to the activity, so every fragment in that activity that asks for LanguageViewModel
     * gets this same instance and sees its state.
     */
    private val viewModel by activityViewModels<LanguageViewModel>()

    override fun FragmentSettingBinding.initView2() {
        btnBack.setSingleClick { findNavController().popBackStack() }

        btnRequestTemplate.setSingleClick {
            // The "url" key must match what the destination reads; WebViewFragment falls back to
            // the policy link when the key is absent.
            findNavController().navigate(R.id.REQUEST_TEMPLATE, Bundle().apply {
                putString("url", LinkCommon.requestTemplate)
            })
        }

        btnRateUs.setSingleClick { requireActivity().rateUs() }
        btnFeedback.setSingleClick {
            val toEmailAddress = LinkCommon.mailDeveloper
            val emailSubject = getString(R.string.feedback_subject)
            // The body is the version name, a space and a string resource, followed by two
            // newlines, so whatever the user types begins after a blank line.
            val emailBody = BuildConfig.VERSION_NAME + ' ' + getString(R.string.ndjksfjlksdf) + "\n\n"
            // If sendEmail reports a failure through this callback, the error text is shown as a
            // toast.
            requireContext().sendEmail(toEmailAddress, emailSubject, emailBody) { err ->
                requireContext().showToast(err)
            }
        }

        btnLanguage.setSingleClick {
            findNavController().navigate(R.id.action_setting_to_language,
                Bundle().apply { putBoolean("isFromSetting", true) })
        }

        btnShareApp.setSingleClick { requireActivity().shareApp() }

        btnTerm.setSingleClick {
            findNavController().navigate(R.id.REQUEST_TEMPLATE, Bundle().apply {
                putString("url", LinkCommon.term)
            })
        }

        btnPolicy.setSingleClick {
            findNavController().navigate(R.id.REQUEST_TEMPLATE, Bundle().apply {
                putString("url", LinkCommon.policy)
            })
        }
    }

    override fun initData() {

    }

    override fun FragmentSettingBinding.onViewBound() {
        // Nothing here sets the value back to false, so it stays true on the shared view model
        // after this screen is left.
        viewModel.fromSettings.value = true
    }
}
