/*
 * Builds and shows a dialog that reports whether a save succeeded, and replaces any such dialog
 * that is still on screen. One live instance is kept in SaveResultDialogHolder.dialog. invoke
 * first dismisses and clears the current one, then stores the new dialog before showing it and
 * returns that same dialog. The title, message and GIF all come from isSuccess.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowInsets
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogSaveBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * Shows the save result over the activity; nbObject and contextObject are both that Activity
 * (actionCase picked a navigation-library branch in the merged original, which is gone).
 */
class SaveResultDialog(
    private val nbObject: Any,
    private val isSuccess: Boolean,
    private val contextObject: Any,
    private val actionCase: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // The when has only an else branch, so every actionCase value builds the same dialog.
        return when (actionCase) {
            else -> {
                // Dismiss a dialog that is still on screen before building the new one
                val shownDialog = SaveResultDialogHolder.dialog
                if (shownDialog != null && shownDialog.isShowing) {
                    // Any exception from dismiss is printed and swallowed, and the holder is still
                    // cleared, so a failed dismiss never blocks the new dialog.
                    try {
                        SaveResultDialogHolder.dialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SaveResultDialogHolder.dialog = null
                }
                val binding = DialogSaveBinding.inflate((nbObject as Activity).layoutInflater)
                val dialog = LoadingDialog(nbObject, R.style.LoadingDialog)
                dialog.apply {
                    // The root background is set transparent, so only the inflated layout's own
                    // background shows.
                    window?.decorView?.rootView?.setBackgroundResource(android.R.color.transparent)
                    // Pads the decor view by the system bar insets to keep the content clear of
                    // the status and navigation bars. On API 30 and above the typed systemBars
                    // insets are read; on older versions it falls back to systemWindowInsets.
                    window?.decorView?.setOnApplyWindowInsetsListener { view, insets ->
                        val selectedInset = when (view.id) {
                            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) insets.getInsets(
                                WindowInsets.Type.systemBars()) else insets.systemWindowInsets
                        }
                        view.updatePadding(
                            left = selectedInset.left,
                            top = selectedInset.top,
                            right = selectedInset.right,
                            bottom = selectedInset.bottom
                        )
                        // The insets are returned unchanged, so child views still receive them.
                        insets
                    }
                    setCancelable(true)
                }
                // The dialog is stored before it is shown, so the next invoke finds it and
                // dismisses it.
                SaveResultDialogHolder.dialog = dialog
                dialog.setContentView(binding.root)
                val context = contextObject as Context
                binding.apply {
                    if (isSuccess) {
                        tvTitle.text = (context as Activity).getString(R.string.save_successfully)
                        tvMessage.text = (context).getString(R.string.txt_your_card_has_been_saved_successfully)
                        // Glide is bound to the application context here, so the GIF load follows
                        // the application's lifecycle rather than the activity's.
                        Glide.with((nbObject as Activity).applicationContext)
                            .asGif().load(R.raw.success).into(imgGif)
                    } else {
                        tvTitle.text = (context as Activity).getString(R.string.save_failed)
                        tvMessage.text = (context).getString(R.string.txt_something_went_wrong_please_try_again)
                        Glide.with((nbObject as Activity).applicationContext)
                            .asGif().load(R.raw.save_failed).into(imgGif)
                    }
                    // OK logs its click and closes the dialog.
                    btnOk.setSingleClick(action = ContextTask(context, 2))
                }
                SaveResultDialogHolder.dialog?.show()
                // Returns the dialog that was just shown as the Any? result.
                SaveResultDialogHolder.dialog
            }
        }
    }
}
