/*
 * Turns permission-request events into actions on RecordDetailFragment. onStart reports a failed
 * save, which clears any loading dialog; onFinish starts the save; and onError offers to open this
 * app's settings page.
 */
package com.example.baseproject.presentation.screen.record

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.ConfirmDialog
import app.core.ConfirmDialogData
import app.core.ConfirmDialogView
import app.core.LoadListener

class StoragePermissionCallback(private val fragment: RecordDetailFragment) : LoadListener {
    override fun onStart() {
        // onSaveResult(false) dismisses any loading dialog and shows the save-error toast.
        fragment.onSaveResult(false)
    }

    override fun onFinish() {
        fragment.startSaveVideo()
    }

    override fun onError(permission: String) {
        // No dialog is shown if the fragment is detached.
        fragment.context?.let { ctx ->
            ConfirmDialogView(ctx).apply {
                data =
                    ConfirmDialogData(ctx).apply {
                        type = ConfirmDialog.DialogType.CONFIRM
                        iconRes = R.drawable.ic_open_setting
                        title = fragment.getString(R.string.app_wants_storage_access)
                        content =
                            fragment.getString(R.string.go_to_setting_enable_storage_access)
                        laterText = fragment.getString(R.string.later)
                        goToSettingText = fragment.getString(R.string.go_to_setting)
                    }
                // Opens this app's details screen in system settings so storage access can be
                // granted by hand. The save is not retried from here.
                callback = {
                    fragment.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", fragment.requireContext().packageName, null)
                        )
                    )
                }
            }.show()
        }
    }
}
