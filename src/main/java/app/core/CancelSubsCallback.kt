package app.core

import android.widget.Toast

/**
 * Gets the result of cancelling an older subscription through the publisher API: whether the call
 * succeeded and the response body (or the failure).
 */
class CancelSubsCallback : Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any? {
        // A duration of 0 is Toast.LENGTH_SHORT. A null body prints as "null" because Kotlin's
        // toString on a nullable value does not throw.
        Toast.makeText(
            AppContextHolder.context,
            "Cancel Older Subs: " + "isSuccess=" + (a as Boolean) + " ; " + "body=" + b.toString(),
            0
        ).show()
        return kotlin.Unit
    }
}
