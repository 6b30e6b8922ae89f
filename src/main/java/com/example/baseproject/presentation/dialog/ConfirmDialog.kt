package com.example.baseproject.presentation.dialog

/**
 * The app's confirm dialog, shown through app.core.ConfirmDialogView; its kinds.
 */
class ConfirmDialog {
    enum class DialogType {
        CONFIRM,
        WARNING
    }
}
