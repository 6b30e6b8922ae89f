/*
 * Routes a view's touches by an integer mode to a held target. Mode 1 hands them to a
 * DragStartHelper. Mode 3 drops focus and the soft keyboard when a press lands outside the focused
 * EditText. Any other mode throws IllegalArgumentException.
 */
package app.core

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.DragStartHelper
import com.example.baseproject.presentation.screen.preview.ResultFragment

class DispatchingTouchListener(val target: Any, val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            1 -> return (target as DragStartHelper).onTouch(v, event)
            3 -> if (event.action == MotionEvent.ACTION_DOWN) {
                val fragment = target as ResultFragment
                val view = fragment.activity?.currentFocus
                if (view is EditText) {
                    val outRect = Rect()
                    view.getGlobalVisibleRect(outRect)
                    // A press inside the field's visible area keeps both the focus and the
                    // keyboard.
                    if (!outRect.contains(
                            event.rawX.toInt(),
                            event.rawY.toInt()
                        )
                    ) {
                        view.clearFocus()
                        val app = fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        app?.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }

            else -> throw IllegalArgumentException("mode $mode")
        }
        // Mode 3 never consumes the event, so the touched view still handles the touch as usual.
        return false
    }
}
