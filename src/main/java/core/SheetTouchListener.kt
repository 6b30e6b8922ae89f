/*
 * Drives the sheet drag through the dialog's shared fields dragStartX, dragStartY and
 * lastTouchOffset. Down records the start point and clears the offset, and move turns the vertical
 * distance into a downward translation. Up or cancel either dismisses the dialog or animates the
 * sheet back to rest.
 */
package core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.example.baseproject.databinding.DialogChooseTemplateBinding
import com.example.baseproject.presentation.dialog.DialogChooseTemplate

/**
 * Dragging the chooser sheet by its handle: the sheet follows the finger down; let go past a
 * quarter of its height it closes, else it goes back up.
 */
class SheetTouchListener(
    private val dialog: DialogChooseTemplate,
    private val binding: DialogChooseTemplateBinding,
    private val kind: Int
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val sheet = binding.sheetContainer
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dialog.dragStartX = event.rawX
                dialog.dragStartY = event.rawY
                dialog.lastTouchOffset = 0
            }
            MotionEvent.ACTION_MOVE -> {
                // Only downward movement counts. A finger 30 px above the start gives -30, which
                // is clamped to 0, so the sheet never rises above its rest position.
                dialog.lastTouchOffset = (event.rawY - dialog.dragStartY).toInt().coerceAtLeast(0)
                sheet.translationY = dialog.lastTouchOffset.toFloat()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Integer division: for an 810 px sheet the threshold is 202, so an offset of 203
                // dismisses and 202 snaps back.
                if (dialog.lastTouchOffset > sheet.height / 4) {
                    dialog.dismissAllowingStateLoss()
                } else {
                    sheet.animate().translationY(0f).start()
                }
                // The offset is reset after either outcome, so a later release without any
                // movement starts from zero.
                dialog.lastTouchOffset = 0
            }
        }
        // Returning true consumes every event, so the following moves and the up keep arriving at
        // this listener.
        return true
    }
}
