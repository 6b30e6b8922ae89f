package app.core

import android.content.Context
import com.example.baseproject.presentation.dialog.ConfirmDialog

/**
 * What a confirm dialog shows: its icon, title, content, and the labels of its two buttons (later
 * and go to settings).
 */
class ConfirmDialogData(val context: Context) {
    var type: ConfirmDialog.DialogType = ConfirmDialog.DialogType.CONFIRM
    var iconRes: Int = 0
    var title: String = ""
    var content: String = ""
    var laterText: String = ""
    var goToSettingText: String = ""
}
