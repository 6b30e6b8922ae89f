/*
 * A singleton activity-lifecycle callback that forwards each resume to sessionHandler as c(1) and
 * each pause as c(2), and ignores every other callback.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.firebase.sessions.h

internal object SessionLifecycleObserver : Application.ActivityLifecycleCallbacks {

    var sessionHandler: h? = null
    // Set when an activity resumes before a session handler is attached
    var resumedOnce = false

    override fun onActivityResumed(activity: Activity) {
        // The handler is read once into a local, so the null check and the call see the same
        // value.
        val handler = sessionHandler
        if (handler != null) {
            handler.c(1)
        } else {
            resumedOnce = true
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // A pause with no handler attached is dropped and not recorded.
        sessionHandler?.c(2)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
