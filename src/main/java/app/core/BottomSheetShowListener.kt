/*
 * Sizes and expands a bottom sheet dialog as it appears, with kind choosing the layout. Kind 0
 * reads owner as CommentBottomSheetFragment and fixes the sheet at 75% of screen height. Any other
 * kind reads owner as PrivacyResultDialog, makes the sheet full width and draggable, and defers
 * sizing to 60% of screen height. If owner does not match kind, the cast throws
 * ClassCastException.
 */
package app.core

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener(
    val dialog: BottomSheetDialog,
    val owner: Any,
    val kind: Int
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        when (kind) {
            0 -> {
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                // ADJUST_RESIZE makes the window shrink for the soft keyboard rather than cover
                // the sheet.
                dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // If the dialog has no design_bottom_sheet view, nothing is changed.
                bottomSheet?.let {
                    it.setBackgroundColor(Color.TRANSPARENT)
                    val behavior = BottomSheetBehavior.from(it)
                    val screenHeight = (owner as CommentBottomSheetFragment).resources.displayMetrics.heightPixels
                    // For example, a 2400 px screen gives a height of 1800 px.
                    val desiredHeight = (screenHeight * 0.75).toInt()
                    val layoutParams = it.layoutParams
                    layoutParams.height = desiredHeight
                    it.layoutParams = layoutParams
                    // Setting peekHeight equal to the full height and skipping the collapsed state
                    // stops the sheet from resting partly open.
                    behavior.peekHeight = desiredHeight
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.skipCollapsed = true
                }
            }
            else -> {
                val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    it.setBackgroundColor(Color.TRANSPARENT)
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.isDraggable = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED

                    val screenHeight = (owner as PrivacyResultDialog).context.resources.displayMetrics.heightPixels
                    // For example, a 2400 px screen gives 1440 px.
                    val desiredHeight = (screenHeight * 0.6f).toInt()

                    val layoutParams = it.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams

                    // The height is not applied here; DelayedPost is queued on the sheet, so it
                    // runs after onShow returns.
                    it.post(DelayedPost(desiredHeight, 10, it))
                }
            }
        }
    }
}
