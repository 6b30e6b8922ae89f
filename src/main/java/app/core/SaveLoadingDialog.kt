package app.core

import android.app.Activity
import android.app.Dialog
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogDownloadLoadingBinding

/**
 * The loading dialog shown while a video is saved to the gallery; [dialog] is the one on screen,
 * dismissed and cleared by the screen once the save ends.
 */
object SaveLoadingDialog {
    var dialog: Dialog? = null

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        dialog?.dismiss()
        dialog = Dialog(activity, R.style.LoadingDialog).apply {
            setContentView(DialogDownloadLoadingBinding.inflate(activity.layoutInflater).root)
            setCancelable(false)
            show()
        }
    }
}
