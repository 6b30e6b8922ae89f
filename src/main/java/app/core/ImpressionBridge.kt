/*
 * Links an ad impression to the activity that shows it, holding the activity interface and the
 * renderer only through weak references. attachImpressionView binds the impression to the activity
 * and moves its view into that activity's content. finishActivity records that the close was
 * requested before it finishes the activity. onDestroy reads that flag to track an unexpected
 * dismissal, then destroys the impression, drops the renderer's callbacks and clears both
 * references. Event tracking calls are delegated to the supplied tracker.
 */
package app.core

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chartboost.sdk.impl.tb
import com.chartboost.sdk.internal.Model.CBError
import com.chartboost.sdk.view.CBImpressionActivity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

internal class ImpressionBridge(
    private val impressionActivityIntentWrapper: ImpressionActivityIntentWrapper,
    private val sdkConfigurationRef: AtomicReference<*>,
    private val eventTracker: EventTracker2
) : EventTracker2 by eventTracker {
    var activityInterfaceRef: WeakReference<ActivityInterface>? = null
    var rendererRef: WeakReference<AdUnitRenderer>? = null
    /**
     * Only finishActivity sets this; onDestroy reads it.
     */
    var finishRequested = false

    public fun attachImpressionView(activityInterface: ActivityInterface, activity: CBImpressionActivity) {
        activityInterfaceRef = WeakReference(activityInterface)
        // Nothing happens if no renderer was set or it has been collected.
        rendererRef?.get()?.run {
            val viewBase = impression?.let { impression ->
                impression.bindActivity(impression.state, activity)
                impression.adUnit.viewProtocol.viewBase
            }
            // Missing impression or view: log and stop before touching any activity.
            if (viewBase == null) {
                Log.e(RendererLog.TAG, "Cannot display missing impression onActivityIsReadyToDisplay")
                return
            }
            // Move the ad view into the activity held by the renderer's bridge
            bridge.activityInterfaceRef?.get()?.let { readyInterface ->
                try {
                    (viewBase.parent as? ViewGroup)?.removeView(viewBase)
                    // The view is first removed from its old parent, because Android rejects
                    // adding a view that already has one. The target activity comes from the
                    // renderer's bridge, not from this instance's reference.
                    readyInterface.activity.addContentView(
                        viewBase,
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    )
                } catch (e: Exception) {
                    // Failures are only logged, leaving the view detached.
                    Log.d("CBImpressionActivity", "Cannot attach view to activity: $e")
                }
            } ?: logError(ImpressionBridgeLog.TAG, "activityInterface is null")
        }
    }

    public fun finishActivity() {
        finishRequested = true
        // The flag is set even if the activity is already gone.
        activityInterfaceRef?.get()?.activity?.finish()
    }

    public fun notifyImpressionError(error: CBError.CBImpressionError) {
        rendererRef?.get()?.impression?.onError(error)
    }

    public fun onDestroy() {
        if (!finishRequested) {
            // A destroy without a prior finishActivity counts as a dismissal outside the expected
            // flow.
            AdEvent(
                tb.h.DISMISS_MISSING,
                "dismiss_missing happened due to sdk closure outside expected flow"
            ).track()
        }

        // notify renderer of destroy completed
        rendererRef
            ?.get()
            ?.apply {
                impression?.onDestroy()
                // Nulling these stops further callbacks after destruction.
                callbacks.callback = null
                callbacks.listener = null
            } ?: run {
            logError(ImpressionBridgeLog.TAG, "Bridge onDestroy missing callback to renderer")
        }
        // Both references are cleared last, so later calls on this bridge do nothing.
        activityInterfaceRef?.clear()
        rendererRef?.clear()
    }
}
