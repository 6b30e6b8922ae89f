/*
 * A modal dialog fragment with a text input, a character counter and cancel/next buttons, and both
 * buttons simply dismiss it. onCreate makes it non-cancelable and onCreateDialog sets up the
 * window before any view exists. onCreateView inflates the data-binding layout into the lateinit
 * binding that the other methods read. onViewCreated wires the buttons and the text watcher, then
 * calls updateCharCount once to sync the counter and the next button with the current text.
 */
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
import app.core.CharCounterWatcher
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogOtherIssueBinding
import com.sdk.android_xcore.common.setSingleClick

/** The dialog's buttons and input under the names the dialog uses (the binding has no field for the buttons). */
private val DialogOtherIssueBinding.btnNext: View get() = root.findViewById(R.id.btnNext)
private val DialogOtherIssueBinding.btnCancel: View get() = root.findViewById(R.id.btnCancel)
private val DialogOtherIssueBinding.edtOtherIssue get() = otherIssueInput

class DialogOtherIssue : DialogFragment() {
        override fun getTheme(): Int {
        return R.style.DialogModal
    }
        /**
         * Assigned in onCreateView, so reading it earlier (in onCreate or onCreateDialog) throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var binding: DialogOtherIssueBinding
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this false, the back key does not close the dialog, so only the two buttons close
        // it.
        isCancelable = false
    }
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setWindowAnimations(R.style.FadeTransition)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_other_issue, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCancel.setSingleClick {
            dismiss()
        }
        binding.edtOtherIssue.addTextChangedListener(CharCounterWatcher(this@DialogOtherIssue, 0))
        binding.btnNext.setSingleClick {
            dismiss()
        }
        // Runs once before any typing so restored or prefilled text is already counted, and an
        // empty field starts with next disabled.
        updateCharCount()
    }

    // Shows the typed length and only enables "next" when something was entered
    fun updateCharCount() {
        // A null text is treated as length 0, so the counter reads "0/20" and next is dimmed to
        // 0.5 alpha; the "20" is only displayed and nothing here limits input length.
        val length = binding.edtOtherIssue.text?.length ?: 0
        binding.issueCount.text = "$length/20"
        val isEnable = length > 0
        binding.btnNext.isEnabled = isEnable
        binding.btnNext.alpha = if (isEnable) 1f else 0.5f
    }
}
