/*
 * Reacts to network changes on behalf of the activity held weakly in activityHolder.storage. On
 * each available or lost network it reads the IS_REMOVE_ADS preference. When that flag is false,
 * it posts a runnable onto the activity's UI thread: GlRunnable for availability and AppTaskRunner
 * for loss. When the flag is set, or the activity has been collected, nothing is posted.
 */
package app.core

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import com.sdk.android_xcore.utils.PreferenceHelper
import core.LogUtils
import java.lang.ref.WeakReference

class NetworkStateCallback(val activityHolder: WindowSurface) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val instance = PreferenceHelper.getInstance()
        var remove_ads = false
        try {
            val preferences = instance.preferences
            if (preferences != null) {
                // A missing key or null preferences leaves the flag false.
                remove_ads = preferences.getBoolean("IS_REMOVE_ADS", false)
            }
        } catch (e: Exception) {
            // A read failure is logged and treated as ads not removed, so the UI work still runs.
            LogUtils.logError(e, "Error: ", "PreferenceHelper")
        }
        if (remove_ads) return
        // A null holder or a cleared weak reference gives a null activity, and the callback does
        // nothing.
        val activity = (this.activityHolder.storage as WeakReference<*>?)?.get() as Activity?
        activity?.runOnUiThread(GlRunnable(10))
    }
    override fun onLost(network: Network) {
        val instance = PreferenceHelper.getInstance()
        var remove_ads = false
        try {
            val preferences = instance.preferences
            if (preferences != null) {
                remove_ads = preferences.getBoolean("IS_REMOVE_ADS", false)
            }
        } catch (e: Exception) {
            LogUtils.logError(e, "Error: ", "PreferenceHelper")
        }
        if (remove_ads) return
        val activity = (this.activityHolder.storage as WeakReference<*>?)?.get() as Activity?
        activity?.runOnUiThread(AppTaskRunner(activity, 2))
    }
}
