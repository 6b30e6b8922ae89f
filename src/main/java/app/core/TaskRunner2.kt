/*
 * Runs one of several actions on an untyped target object, chosen by an integer code fixed at
 * construction. The two-argument constructor accepts any code, while the one-argument constructor
 * wraps a no-argument function and always uses code 22. In run, the target is cast to the type its
 * code expects, so a mismatched pair throws ClassCastException. Any code without its own branch
 * treats the target as a MediaCodec and starts it.
 */
package app.core

import android.media.MediaCodec
import core.BillingManager
import android.view.View
import android.widget.ImageView
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.template_record.base.ErrorHandler
import com.example.baseproject.presentation.template_record.template.WaterDragonTemplateFragment

/**
 * [Runnable] that performs one of several actions on [target], selected by [kind].
 */
class TaskRunner2 : Runnable {
    /**
     * Picks the branch in run and must agree with the runtime type of target.
     */
    private val kind: Int
    private val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(function: Function0<*>) {
        this.kind = 22
        this.target = function
    }

    override fun run() {
        val obj = target
        when (kind) {
            5 -> {
                val fragment = obj as TemplateFragment
                // Billing work is skipped while the fragment is not added, such as after it has
                // been detached.
                if (fragment.isAdded) {
                    val billing = BillingManager.instance

                    if ("subs" == "subs") {
                        billing.fetchSubscriptionDetails(
                            "com.hand.control.weekly",
                            true,
                            true,
                            TemplatePriceLauncher(fragment)
                        )
                    } else if ("subs" == "inapp") {
                        billing.fetchInAppDetails("com.hand.control.weekly", TemplatePriceSetupCallback(fragment))
                    }

                    // Purchases of both the "subs" and "inapp" types are queried, each through a
                    // callback built with its own code, 5 and 6.
                    BillingManager.instance
                        .queryPurchases("subs", TemplateFragmentCallbacks(fragment, 5)::invoke)
                    BillingManager.instance
                        .queryPurchases("inapp", TemplateFragmentCallbacks(fragment, 6)::invoke)
                }
            }
            21 -> (obj as Function0<*>).invoke()
            8 -> {
                val view = obj as ImageView
                // Hides the view and resets its scale to 1, so it starts unscaled when shown
                // again.
                view.visibility = View.GONE
                view.scaleX = 1f
                view.scaleY = 1f
            }
            12 -> {
                val surfaceRenderer = (obj as WaterDragonTemplateFragment).surfaceRenderer
                // When the renderer is null, this branch does nothing.
                if (surfaceRenderer != null) {
                    surfaceRenderer.onOneFinger()
                }
            }
            7 -> {
                val handler = obj as ErrorHandler
                val logger = RecordLog.logger
                val args = arrayOf<Any>()
                logger.javaClass
                logger.log()
                // Tells the handler's listener that the encoder has stopped.
                handler.listener.onEncoderStopped()
            }
            22 -> {
                val lambda = obj as Function0<*>
                lambda.invoke()
            }

            else -> (obj as MediaCodec).start()
        }
    }
}
