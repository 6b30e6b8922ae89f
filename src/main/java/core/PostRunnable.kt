package core

import com.example.baseproject.databinding.DialogChooseTemplateBinding
import com.example.baseproject.presentation.dialog.DialogChooseTemplate

/**
 * Work the chooser sheet posts once it is laid out: kind 1 puts the sheet fully up (no drag
 * offset left), kind 0 marks the sheet's first showing as done.
 */
class PostRunnable(
    private val dialog: DialogChooseTemplate,
    private val binding: DialogChooseTemplateBinding,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            dialog.introShown = true
        } else {
            binding.sheetContainer.translationY = 0f
            dialog.lastTouchOffset = 0
        }
    }
}
