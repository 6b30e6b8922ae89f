package com.example.baseproject.presentation.screen.language

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ActionDispatcher
import app.core.LanguageAdapter
import app.core.LanguageViewModel
import app.core.TaskRunnable
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentLanguageBinding
import com.example.baseproject.model.LanguageModel
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * The language picker: the first screen after the splash on a first run, and reached from the
 * settings. A tapped language is kept in LANGUAGE_CODE; the apply button sets it as the app's
 * language and goes on (to the intro or home, or back to the settings).
 */
class LanguageFragment : BaseFragment<FragmentLanguageBinding>(FragmentLanguageBinding::inflate) {

    @get:JvmName("getLanguageViewModel")
    val viewModel: LanguageViewModel by activityViewModels()

    val adapter = LanguageAdapter { language -> onLanguageClicked(language) }

    override fun FragmentLanguageBinding.onViewBound() {
        val savedCode = PreferenceHelper.getInstance().getValue("LANGUAGE_CODE", "")
        adapter.items = ArrayList(languages().onEach { it.isSelected = it.languageCode == savedCode })
        rcvLanguage.layoutManager = LinearLayoutManager(requireContext())
        rcvLanguage.adapter = adapter
        topViewRightIcon.setSingleClick(ActionDispatcher(this@LanguageFragment, 16))
    }

    override fun initData() {
        // The language native ad, in its slot under the list.
        val activity = activity ?: return
        binding.nativeAds.post(TaskRunnable(this, activity, 6, Placement.ADS_SPACE_LANGUAGE.txt))
    }

    private fun onLanguageClicked(language: LanguageModel) {
        logEventWithVersion("language_item_click")
        adapter.items.forEach { it.isSelected = it.languageCode == language.languageCode }
        PreferenceHelper.getInstance().setValue("LANGUAGE_CODE", language.languageCode)
        // Every row's look depends on the selection, so all rows are bound again.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /** The languages offered, with their flags; none selected. */
        fun languages(): List<LanguageModel> = listOf(
            LanguageModel(R.drawable.ic_flag_english, R.drawable.bg_language_unselect, "English", "en", false),
            LanguageModel(R.drawable.ic_flag_spanish, R.drawable.bg_language_unselect, "Español", "es", false),
            LanguageModel(R.drawable.ic_flag_french, R.drawable.bg_language_unselect, "Français", "fr", false),
            LanguageModel(R.drawable.ic_flag_portuguese, R.drawable.bg_language_unselect, "Português", "pt", false),
            LanguageModel(R.drawable.ic_flag_hindi, R.drawable.bg_language_unselect, "हिन्दी", "hi", false),
            LanguageModel(R.drawable.ic_flag_vietnamese, R.drawable.bg_language_unselect, "Tiếng Việt", "vi", false),
        )
    }
}
