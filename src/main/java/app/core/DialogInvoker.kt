package app.core

import android.app.Activity
import android.app.Dialog
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogPostResultBinding

/**
 * Builds and shows DialogHelper's result dialog over activity (kind 1): a success or failure icon
 * with msg (or the default text for the outcome). It closes on a tap or by itself after
 * [AUTO_DISMISS_MS]; onClose runs once it is closed. The dialog is kept in DialogHolder.
 */
class DialogInvoker(
    val activity: Activity,
    val msg: CharSequence?,
    val isSuccess: Boolean,
    val onClose: (() -> Any?)?,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        DialogHelper.dismissDialog()
        val binding = DialogPostResultBinding.inflate(activity.layoutInflater)
        binding.postImage.setImageResource(if (isSuccess) R.drawable.ic_result_success else R.drawable.ic_result_failed)
        binding.postStatus.text = msg
            ?: activity.getString(if (isSuccess) R.string.post_result_success else R.string.post_result_failed)
        val dialog: Dialog = LoadingDialog(activity, R.style.LoadingDialog)
        dialog.setContentView(binding.root)
        binding.root.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            DialogHolder.dismissRunnable?.let { DialogHolder.handler.removeCallbacks(it) }
            DialogHolder.dismissRunnable = null
            if (DialogHolder.dialog === dialog) DialogHolder.dialog = null
            onClose?.invoke()
        }
        DialogHolder.dialog = dialog
        dialog.show()
        val dismiss = Runnable { if (dialog.isShowing) dialog.dismiss() }
        DialogHolder.dismissRunnable = dismiss
        DialogHolder.handler.postDelayed(dismiss, AUTO_DISMISS_MS)
        return dialog
    }

    companion object {
        const val AUTO_DISMISS_MS = 2_000L
    }
}
