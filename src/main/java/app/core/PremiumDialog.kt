/*
 * Shows a full-width dialog with a cancel and a confirm button; each closes it, and only confirm
 * then calls onConfirm, whose return value is ignored.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.DialogExitAppBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * The exit dialog home shows on back: cancel stays, confirm runs onConfirm (leaving the app).
 */
class PremiumDialog(context: Context, private val onConfirm: () -> Any?) : Dialog(context) {

    /**
     * Set in onCreate; reading it before the dialog is first created (on its first show) throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogExitAppBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogExitAppBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.btnCancel.setSingleClick { dismiss() }
        binding.buttonConfirm.setSingleClick {
            // Dismissed before onConfirm runs, so the callback sees the dialog already closing.
            dismiss()
            onConfirm()
        }
    }
}
