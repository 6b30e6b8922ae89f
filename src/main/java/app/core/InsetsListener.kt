package app.core

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.core.view.updatePadding

/**
 * Pads a dialog's decor view by the system bar insets, so its content stays clear of the status
 * and navigation bars (every kind the same); the insets are passed on unconsumed.
 */
class InsetsListener(val kind: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val bars = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            insets.systemWindowInsets
        }
        view.updatePadding(left = bars.left, top = bars.top, right = bars.right, bottom = bars.bottom)
        return insets
    }
}
