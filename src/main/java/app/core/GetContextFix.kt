package app.core

import android.content.Context

/**
 * Whether a Hilt fragment's getContext() fix is switched off, so that it keeps returning its
 * context wrapper after being detached. No component switches it off: the fix applies.
 */
object GetContextFix {
    @JvmStatic
    fun isDisabled(context: Context?): Boolean = false
}
