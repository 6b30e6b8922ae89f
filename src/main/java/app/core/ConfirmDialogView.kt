/*
 * Texts come from data, which is read once in onCreate, and Dialog runs onCreate on the first
 * show, so data must be set before then. Callback is read when the button is clicked.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.DialogConfirmBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * A confirm dialog (layout dialog_confirm) showing data: "later" closes it, the other button runs
 * callback, then closes it.
 */
class ConfirmDialogView(context: Context) : Dialog(context) {
    var data: ConfirmDialogData? = null
    var callback: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogConfirmBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With data null, the layout's own texts and icon stay. An iconRes of 0 keeps the layout's
        // icon.
        data?.let { d ->
            if (d.iconRes != 0) binding.imgTitle.setImageResource(d.iconRes)
            binding.tvTitle.text = d.title
            binding.tvContent.text = d.content
            binding.btnCancel.text = d.laterText
            binding.btnConfirm.text = d.goToSettingText
        }
        binding.btnCancel.setSingleClick { dismiss() }
        binding.btnConfirm.setSingleClick {
            // The dialog closes first, then callback runs.
            dismiss()
            callback()
        }
    }
}
