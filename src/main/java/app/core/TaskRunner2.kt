package app.core

import android.media.MediaCodec
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.video.VideoCapture
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.SilentAudioStream
import androidx.core.view.ViewKt
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import com.applovin.impl.ec
import com.chartboost.sdk.impl.tb
import com.chartboost.sdk.internal.Model.CBError
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.template_record.base.ErrorHandler
import com.example.baseproject.presentation.template_record.template.WaterDragonTemplateFragment
import com.google.android.material.textfield.TextInputLayout
import com.my.target.common.views.StarsRatingView
import com.vungle.ads.internal.session.UnclosedAdDetector

/**
 * [Runnable] that performs one of several actions on [target], selected by [kind].
 */
class TaskRunner2 : Runnable {
    /**
     * Selects the branch in run; target must have the type that branch casts to, or run throws
     * ClassCastException.
     */
    private val kind: Int
    private val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 22 invokes the function, just as kind 21 does.
     */
    constructor(function: Function0<*>) {
        this.kind = 22
        this.target = function
    }

    override fun run() {
        val obj = target
        when (kind) {
            0 -> SilentAudioStream.a(obj as AudioStream.AudioStreamCallback)
            1 -> SphericalGLSurfaceView.a(obj as SphericalGLSurfaceView)
            2 -> (obj as StarsRatingView).a()
            3 -> (obj as DeferredTask).execute()
            4 -> SurfaceProcessorNode.c(obj as SurfaceProcessorNode)
            5 -> {
                val fragment = obj as TemplateFragment
                // Billing queries run only while the fragment is added.
                if (fragment.isAdded) {
                    val billing = BillingManager.getInstance()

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

                    // Both purchase types are queried; callback kinds 5 and 6 tell the results
                    // apart.
                    BillingManager.getInstance()
                        .queryPurchases("subs", TemplateFragmentCallbacks(fragment, 5))
                    BillingManager.getInstance()
                        .queryPurchases("inapp", TemplateFragmentCallbacks(fragment, 6))
                }
            }
            27 -> (obj as com.my.target.fb).b()
            23 -> com.applovin.impl.sdk.d.a(obj as com.applovin.impl.sdk.d)

            18 -> {
                val session = obj as AdSession2
                val request = session.owner.request
                // Without a request nothing is rendered; only an error is logged.
                if (request == null) Log.e("AdApi", "Missing app request on render")
                else {
                    val renderer = session.renderer
                    renderer.callback = session
                    // Checks run in order (connectivity, missing ad unit, asset validity); the
                    // first failure is reported and rendering stops there.
                    if (!ConnectionChecker.isConnected(renderer.environment.context)) {
                        renderer.reportError(request, CBError.CBImpressionError.INTERNET_UNAVAILABLE_AT_SHOW)
                    } else {
                        val adUnit = request.adUnit
                        if (adUnit == null) renderer.reportFailure(request, CBError.CBImpressionError.NO_AD_FOUND)
                        else if (!renderer.assetValidator.isValid(adUnit)) renderer.reportFailure(request, CBError.CBImpressionError.ASSET_MISSING)
                        else {
                            // The flag makes START go out at most once per request, even if this
                            // task runs again.
                            if (!request.renderStarted) {
                                request.renderStarted = true
                                renderer.dispatchEvent(AdEvent(tb.h.START, "", renderer.session.sessionId, request.placementId, null))
                            }
                            val ad = request.adUnit
                            // Cacheable ads are downloaded first and RequestCallback gets the
                            // result; other ads finish rendering at once. A null url or
                            // fallbackUrl is passed as an empty string.
                            if (ad != null && ad.cacheable) {
                                val path = ad.url ?: ""
                                val cbPath = ad.fallbackUrl ?: ""
                                val listener = RequestCallback(renderer, request)
                                renderer.downloader.fetch(path, cbPath, true, listener)
                            } else {
                                renderer.renderDone(request)
                            }
                        }
                    }
                }
            }

            15 -> com.applovin.impl.sdk.b.a(obj as com.applovin.impl.sdk.b)
            21 -> (obj as Function0<*>).invoke()
            17 -> com.applovin.impl.bm.e(obj as com.applovin.impl.bm)
            // Hides the view and resets its scale to 1, so the next time it is shown it starts
            // unscaled.
            8 -> {
                val view = obj as ImageView
                view.visibility = View.GONE
                view.scaleX = 1f
                view.scaleY = 1f
            }
            19 -> (obj as com.my.target.c9).b()
            25 -> com.my.tracker.obfuscated.e.a(obj as com.my.tracker.obfuscated.e)
            26 -> (obj as ec).notifyDataSetChanged()
            14 -> {
                val router = obj as ServiceRouter
                val task = TaskRouter(router, 3)
                (router.dispatcher as TaskDispatcher).dispatch(task)
            }
            12 -> {
                val surfaceRenderer = (obj as WaterDragonTemplateFragment).surfaceRenderer
                // When there is no renderer, nothing happens.
                if (surfaceRenderer != null) {
                    surfaceRenderer.onOneFinger()
                }
            }
            20 -> (obj as com.my.target.cb).a()
            16 -> com.applovin.exoplayer2.ui.b.b(obj as com.applovin.exoplayer2.ui.b)
            9 -> UnclosedAdDetector.b(obj as UnclosedAdDetector)
            10 -> VideoCapture.e(obj as VideoCapture<*>)
            11 -> ViewKt.a(obj as Function0<*>)
            28 -> com.applovin.impl.mediation.g.l(obj as com.applovin.impl.mediation.g)
            24 -> com.applovin.impl.da.a(obj as com.applovin.impl.da)
            6 -> TextInputLayout.a(obj as TextInputLayout)
            13 -> {
                val task = obj as IntentTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + task.intent.action + " finishing.")
                // trySetResult does not throw if the task has already completed.
                task.completionSource.trySetResult(null)
            }
            7 -> {
                val handler = obj as ErrorHandler
                val logger = Logging.logger
                val args = arrayOf<Any>()
                logger.javaClass
                Logger.log(args)
                // The listener is notified after the log call.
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
