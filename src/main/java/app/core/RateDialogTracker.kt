package app.core

import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * When the rate dialog may show. After a template result it shows at most once a session; the
 * automatic one on home ("rate X") shows once, ever.
 */
object RateDialogTracker {
    private const val KEY_RATE_X_SHOWN = "RATE_DIALOG_RATE_X_SHOWN"

    @Volatile
    private var shownThisSession = false

    /** Whether a result screen may show the rate dialog now. */
    fun shouldShow(): Boolean = !shownThisSession

    /** A result screen showed the rate dialog. */
    fun onShown() {
        shownThisSession = true
    }

    /** Whether home has not shown its automatic rate dialog yet. */
    fun isFirstExitAfterRateX(): Boolean =
        !PreferenceHelper.getInstance().getValue(KEY_RATE_X_SHOWN, false)

    /** Home showed its automatic rate dialog. */
    fun setRateDialogRateXShown() {
        PreferenceHelper.getInstance().setValue(KEY_RATE_X_SHOWN, true)
        shownThisSession = true
    }
}
