/*
 * Collects a feedback request. The user picks one of nine category views and types text, and Send
 * reports that text as an analytics event before dismissing. Text flows from edtRequest through
 * the afterTextChanged watcher into feedbackText. The send click reads it from there and passes it
 * to logSanitizedEvent, which builds the event name for FirebaseAnalyticManager. The binding is
 * lateinit and assigned in onCreateView, so nothing may touch it before that call.
 */
package com.example.baseproject.presentation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.core.CharCounterWatcher
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogRequestBinding
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import java.text.Normalizer

class DialogRequest : DialogFragment() {

    lateinit var binding: DialogRequestBinding

    var feedbackText: String? = null

    // Turns free text into an ASCII event name of at most 40 characters
    fun logSanitizedEvent(eventName: String) {
        // Example: "Yêu thích!" becomes "Yeu thich!" once the accents are stripped, then
        // "Yeu_thich_" after symbols become underscores, then "Yeu_thich" after trimming.
        try {
            val normalized = Normalizer.normalize(eventName, Normalizer.Form.NFD)
            val withoutAccents = normalized.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
            // đ and Đ are separate letters that NFD does not split into a base letter and a mark,
            // so they need explicit replacement.
            val withoutDyo = withoutAccents.replace("đ", "d").replace("Đ", "D")
            val sanitized = withoutDyo.replace(Regex("[^a-zA-Z0-9_]"), "_")
            // Runs of underscores produced by spaces or punctuation collapse to one, and leading
            // and trailing underscores are removed.
            val cleaned = sanitized.replace(Regex("_{2,}"), "_").trim('_')

            val appVersion = context?.getVersionName()
            val finalName = if (!appVersion.isNullOrEmpty()) {
                // The version string is appended without sanitizing, so any dots in it stay in the
                // event name.
                val combined = "$cleaned${"_"}${appVersion}"
                if (combined.length <= 40) combined else cleaned
            } else {
                cleaned
            }
            
            // Applies when the cleaned text alone is over 40 characters; for example, a
            // 55-character name keeps only its first 40.
            val finalSafeName = if (finalName.length > 40) finalName.substring(0, 40) else finalName
            FirebaseAnalyticManager.instance.logEvent(finalSafeName)
        } catch (e: Exception) {
            // On any exception nothing is logged; the dialog's flow continues.
            e.printStackTrace()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogModal
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setWindowAnimations(R.style.FadeTransition)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_request, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nine category buttons share one selection handler.
        val categories = listOf(
            binding.btnMagic,
            binding.btnAnime,
            binding.btnHoliday,
            binding.btnNaruto,
            binding.btnNature,
            binding.btnBirthday,
            binding.btnLove,
            binding.btnJoy,
            binding.btnPeace
        )

        // Each category gets the same handler; the closure captures both the clicked view and the
        // full list.
        categories.forEach { category ->
            category.setSingleClick {
                // Tapping an already selected view does nothing; choosing another deselects the
                // rest.
                if (!category.isSelected) {
                    categories.forEach {
                        // Only views that are TextView instances get deselected here; the clicked
                        // view is then marked selected.
                        if (it != category && it is android.widget.TextView) {
                            it.isSelected = false
                        }
                    }
                    category.isSelected = true
                }
            }
        }

        // Both watchers stay attached and each runs on every edit of the field.
        binding.edtRequest.addTextChangedListener(CharCounterWatcher(this, 1))
        binding.edtRequest.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Holds the latest field contents and stays null until the first edit.
                feedbackText = s?.toString()
            }
        })
        binding.btnSend.setSingleClick {
            // Null or blank text skips logging, but the dialog still dismisses.
            feedbackText?.let {
                if (it.isNotBlank()) logSanitizedEvent(it)
            }
            dismiss()
        }
    }

}
