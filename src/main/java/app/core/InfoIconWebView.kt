/*
 * Shows HTML in a web view and can lay a tappable info icon over a given container. Construction
 * adds the web view container and reports creation and readiness to the callback. addInfoIcon
 * sizes and places an ImageView from the icon config, converting dp to pixels, and loads its image
 * in a coroutine whose job release can cancel. It then registers the icon as an obstruction in the
 * owner's measurement session while that session is open.
 */
package app.core

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chartboost.sdk.R
import com.chartboost.sdk.impl.`e6$b`
import com.chartboost.sdk.impl.`n7$b`
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class InfoIconWebView(
    context: Context,
    baseUrl: String,
    html: String,
    private val infoIcon: InfoIconConfig,
    eventTracker: EventTracker,
    private val callback: WebViewCallback,
    private val impressionInterface: ImpressionInterface,
    private val dispatcher: CoroutineDispatcher,
    cbWebViewFactory: (Context) -> CBWebView
) : BaseWebView(
    context,
    html,
    callback,
    baseUrl,
    eventTracker,
    cbWebViewFactory,
    null,
    `e6$b`(impressionInterface, context)
) {

    private val imageDownloader = ImageDownloader()

    /**
     * Holds only the most recently launched icon load. It is cleared when that job completes.
     */
    var infoIconDownloadJob: Job? = null

    init {
        addView(webViewContainer)

        callback.onViewCreated()
        callback.onViewReady()
    }

    /**
     * The pending icon load is cancelled before the base view releases itself.
     */
    override fun release() {
        infoIconDownloadJob?.cancel()
        infoIconDownloadJob = null
        super.release()
    }

    /**
     * Multiplies by screen density and rounds, e.g. 24 dp at density 2.625 gives 63 px. Without a
     * context or display metrics, the dp value is rounded unchanged.
     */
    fun dpToPx(value: Double): Int {
        var px = value
        val displayMetrics = context?.resources?.displayMetrics
        if (displayMetrics != null) {
            px *= displayMetrics.density.toDouble()
        }
        return px.roundToInt()
    }

    fun addInfoIcon(container: RelativeLayout) {

        val widthPx: Int = dpToPx(infoIcon.size.width)
        val heightPx: Int = dpToPx(infoIcon.size.height)
        val layoutParams = RelativeLayout.LayoutParams(widthPx, heightPx)
        // Positions other than the four corners add no alignment rule, so the icon takes the
        // RelativeLayout default position.
        when (infoIcon.position) {
            `n7$b`.TOP_LEFT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            `n7$b`.TOP_RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            `n7$b`.BOTTOM_LEFT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            `n7$b`.BOTTOM_RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            else -> {}
        }
        val margins = infoIcon.margins
        val horizontalMarginPx = dpToPx(margins.horizontal)
        val verticalMarginPx = dpToPx(margins.vertical)
        // The horizontal margin is applied to left and right, and the vertical margin to top and
        // bottom.
        layoutParams.setMargins(horizontalMarginPx, verticalMarginPx, horizontalMarginPx, verticalMarginPx)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.cb_info_icon)
        imageView.setOnClickListener(ViewClickListener(this, 10))
        // The icon starts hidden and takes no space in the layout.
        imageView.visibility = View.GONE

        // The scope is created here with only the dispatcher, so release's cancel of the stored
        // job is the only thing shown that stops the load.
        CoroutineScope(dispatcher).launch {
            imageView.loadInfoIcon()
        }.also { job ->
            job.invokeOnCompletion {
                infoIconDownloadJob = null
            }
            infoIconDownloadJob = job
        }

        container.addView(imageView, layoutParams)

        // Register the icon as a friendly obstruction of the running measurement session
        val viewabilityTracker = callback.owner.viewabilityTracker
        val measurement = viewabilityTracker.measurement
        if (measurement != null) {
            val session = measurement.sessionHolder.session
            if (session != null && !session.finished) {
                // The fixed reason text is checked against the session's pattern; if it fails to
                // match, the icon is not registered and the call throws after the view was already
                // added.
                if (!MeasurementSession.REASON_PATTERN.matcher("Industry Icon").matches()) {
                    throw IllegalArgumentException("FriendlyObstruction has detailed reason that contains characters not in [a-z][A-Z][0-9] or space")
                }
                val obstructions = session.obstructions
                var existing: ObstructionEntry? = null
                // Entries hold views weakly and are matched by identity, so the same ImageView is
                // registered at most once.
                for (entry in obstructions) {
                    if (entry.viewRef.get() === imageView) {
                        existing = entry
                        break
                    }
                }
                if (existing == null) {
                    obstructions.add(ObstructionEntry(imageView))
                }
            }
        }
    }

}
