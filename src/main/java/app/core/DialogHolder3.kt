package app.core

import android.app.Activity
import android.app.Dialog
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogDownloadLoadingBinding

/** The loading dialog shown while a video is saved to the gallery; the saver dismisses it. */
object DialogHolder3 {
    var dialog: Dialog? = null

    /** Shows the loading dialog over activity, in place of one still on screen. */
    fun show(activity: Activity) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val binding = DialogDownloadLoadingBinding.inflate(activity.layoutInflater)
        val loading = LoadingDialog(activity, R.style.LoadingDialog)
        loading.window?.decorView?.rootView?.setBackgroundResource(android.R.color.transparent)
        loading.setCancelable(false)
        dialog = loading
        loading.setContentView(binding.root)
        loading.show()
    }
}
