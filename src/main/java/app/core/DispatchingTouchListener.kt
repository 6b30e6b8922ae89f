package app.core

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.DragStartHelper
import com.example.baseproject.presentation.screen.preview.ResultFragment
import com.google.android.material.search.SearchView
import com.unity3d.ads.adplayer.AndroidWebViewContainer

/**
 * mode picks which type target is cast to. A target that does not match its mode throws
 * ClassCastException.
 */
class DispatchingTouchListener(val target: Any, val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> return AndroidWebViewContainer.a(target as AndroidWebViewContainer, v, event)
            1 -> return (target as DragStartHelper).onTouch(v, event)
            2 -> return GestureHandler.handleTouch(target as GestureHandler, v, event)
            // Mode 3 acts only on ACTION_DOWN and returns false, so the event still reaches the
            // view.
            3 -> if (event.action == MotionEvent.ACTION_DOWN) {
                val fragment = target as ResultFragment
                val view = fragment.activity?.currentFocus
                if (view is EditText) {
                    val outRect = Rect()
                    view.getGlobalVisibleRect(outRect)
                    // Raw coordinates are screen-based, like the global rect. A tap outside the
                    // focused EditText clears focus and hides the keyboard.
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

            4 -> return SearchView.c(target as SearchView, v, event)

            5 -> return com.my.target.d6.a(target as com.my.target.d6.b, v, event)

            6 -> return com.my.target.e0.a(target as com.my.target.e0.e, v, event)

            7 -> return (target as com.my.target.r9).a(v, event)

            else -> {
                val handler = target as touchRecyclerView?
                if (handler != null) {
                    handler.gestureDetector.onTouchEvent(event)
                }
                // Only ACTION_MOVE is consumed, after the gesture detector has seen every event.
                return (event.action == MotionEvent.ACTION_MOVE)
            }
        }
        return false
    }
}
