/*
 * Runnable that does one of three ad or network tasks on the given activity, chosen by action: 0
 * preloads the resume ad, 1 tries to show it, and any other value warns when there is no network.
 * Branches 0 and 1 share state through the canShowResume flag on the ADSManager singleton.
 */
package app.core

import android.app.Activity
import android.os.Looper
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.ToastHelper

class AppTaskRunner(
    val activity: Activity,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Logic for action == 0
                try {
                    // An Exception thrown while loading is printed and caught here, so it does not
                    // escape run().
                    ADSManager.getInstance().loadAdsCircle(
                        activity,
                        Placement.ADS_RESUME.txt
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            1 -> {
                // Logic for action == 1
                val isRecordFragmentVisible = (activity as? MainActivity)?.isRecordFragmentShowing() ?: false

                // An activity that is not a MainActivity counts as having no record fragment
                // visible, so in that case only canShowResume decides whether the ad is shown.
                if (ADSManager.getInstance().canShowResume && !isRecordFragmentVisible) {
                    ADSManager.getInstance().showFullAdsCircle(
                        activity,
                        Placement.ADS_RESUME.txt,
                        AdCallback(7)
                    )
                }
                // The flag is set to true only while the record fragment is hidden. While that
                // fragment is showing, no ad is shown and the flag keeps its current value.
                if (!isRecordFragmentVisible) {
                    ADSManager.getInstance().canShowResume = true
                }
            }
            else -> {
                // Logic for default case
                if (!activity.isNetworkAvailable()) {
                    val text: String = activity.getString(R.string.network_error)
                    // Check if we are on the main thread before showing any UI
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ToastHelper.showToast(activity, text)
                    } else {
                        // If not on main thread, post the UI task to the main thread
                        activity.runOnUiThread(SwitchRunnable(activity, text, 20))
                    }
                }
            }
        }
    }
}
