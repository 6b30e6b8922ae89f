package app.core

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.video.VideoCapture
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.common.util.WakeLockManager
import androidx.media3.common.util.WifiLockManager
import androidx.media3.exoplayer.CodecParameters
import androidx.media3.exoplayer.video.VideoRendererEventListener.EventDispatcher
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.sdk.AppLovinAd
import com.example.baseproject.presentation.template_record.template.ValentineTemplateFragment
import com.example.baseproject.presentation.template_record.template.WhiteGalaxyTemplateFragment
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.vungle.ads.VungleError
import com.vungle.ads.internal.VungleInitializer
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several deferred callbacks, selected by [kind], on [target] with [argument].
 */
class CallbackRunnable(
    val target: Any?, val argument: Any?, val kind: Int
) : Runnable {

    // The extra argument is ignored.
    constructor(target: Any?, argument: Any?, kind: Int, extra: Any?) : this(target, argument, kind)

    override fun run() {
        // Each kind expects a fixed pair of types for target and argument. A mismatch, or null
        // where the cast is non-null, throws from the cast before any callback runs.
        when (kind) {
            0 -> UnityAdsImplementation.a(
                target as IUnityAdsLoadListener,
                argument as String
            )

            1 -> Util.b(target as com.google.common.util.concurrent.g<*>, argument as CompletionTask)
            2 -> (target as ValentineTemplateFragment).run {
                // If the active renderer is not a BalloonTextRenderer, nothing is applied, not
                // even the typeface.
                val renderer = activeRenderer as? BalloonTextRenderer ?: return@run
                renderer.setTypeface(argument as Typeface)
                renderer.showClosedHandText()
                val defaultName = viewModel.selectedThemeName.value ?: ""
                val defaultColor = viewModel.selectedColorName.value ?: ""
                val fingerTextMap = viewModel.fingerTextColorMap.value ?: emptyMap()
                // An empty or missing theme name falls back to "Valentine". The colour name stays
                // empty when unset.
                val finalName = defaultName.ifEmpty { "Valentine" }
                val finalColor = defaultColor.ifEmpty { "" }
                // A finger with no entry in the map shows its number, "1", "2" or "3". Each
                // message pairs one text with "250f".
                val f1 = fingerTextMap["One Finger"] ?: "1"
                val f2 = fingerTextMap["Two Finger"] ?: "2"
                val f3 = fingerTextMap["Three Finger"] ?: "3"
                renderer.setMessages(
                    themeName = finalName,
                    colorName = finalColor,
                    firstFingerMessage = listOf(f1) to listOf("250f"),
                    twoFingerMessage = listOf(f2) to listOf("250f"),
                    threeFingerMessage = listOf(f3) to listOf("250f")
                )
            }

            3 -> VideoCapture.d(
                target as VideoCapture<*>,
                argument as DeferrableSurface
            )

            4 -> {
                val owner = target as SessionHandler
                val sdkLevel = PlatformInfo.sdkLevel
                // The size is wrapped in an EventSender and sent to the player's listeners as
                // event 25.
                owner.host.player.listeners.sendEvent(
                    25,
                    EventSender(argument as VideoSize2)
                )
            }

            5 -> EventDispatcher.i(
                target as EventDispatcher,
                argument as String
            )

            6 -> EventDispatcher.f(
                target as EventDispatcher,
                argument as VideoSize
            )

            7 -> {
                val owner = target as SessionHandler
                val port = argument as SessionLock
                // Entering and leaving the monitor blocks until any thread holding the lock on
                // this port releases it, so the event below is sent only after that.
                synchronized(port) {}
                val sdkLevel = PlatformInfo.sdkLevel
                val broadcaster = owner.host.player.broadcaster
                // The current tracker entry must be a PeriodKey here, or the cast fails.
                val eventTime = broadcaster.eventTimeFor(broadcaster.tracker.current as PeriodKey)
                broadcaster.dispatch(
                    eventTime,
                    1020,
                    MultiCallbackAdapter(eventTime, port, 24)
                )
                // This is cleared only after the event is dispatched, and kind 9 sets it again.
                owner.host.player.sourceInfo = null
            }

            8 -> EventDispatcher.b(
                target as EventDispatcher,
                argument as Exception
            )

            9 -> {
                val sdkLevel = PlatformInfo.sdkLevel
                val player = (target as SessionHandler).host.player
                // This is stored before the 1017 event goes out, so the event follows the new
                // source info.
                player.sourceInfo = argument as MediaSourceInfo
                val broadcaster = player.broadcaster
                broadcaster.dispatch(
                    broadcaster.currentEventTime(),
                    1017, IntEventAction(0)
                )
            }

            10 -> EventDispatcher.k(
                target as EventDispatcher,
                argument as CodecParameters
            )

            11 -> ViewTransition.a(
                target as ViewTransition,
                argument as Array<View>
            )

            12 -> VungleInitializer.a(
                target as VungleInitializer,
                argument as VungleError
            )

            13 -> WebBridge.handleWebView(
                target as WebBridge,
                argument as WebView
            )

            14 -> WakeLockManager.b(
                target as WakeLockManager,
                argument as AtomicBoolean
            )

            15 -> (target as WhiteGalaxyTemplateFragment).run {
                val renderer = activeRenderer as? BalloonTextRenderer ?: return@run
                renderer.setTypeface(argument as Typeface)
                // Unlike kind 2, the theme and texts here are fixed and the view model is not
                // read. The closed-hand text is not shown either.
                renderer.setMessages(
                    themeName = "A Heart Of Love",
                    colorName = "",
                    firstFingerMessage = listOf("1") to listOf("250f"),
                    twoFingerMessage = listOf("2") to listOf("250f"),
                    threeFingerMessage = listOf("3") to listOf("250f")
                )

            }

            16 -> WifiLockManager.b(
                target as WifiLockManager,
                argument as AtomicBoolean
            )

            17 -> com.my.tracker.obfuscated.a.b(
                target as com.my.tracker.obfuscated.a,
                argument as Activity
            )

            18 -> com.applovin.impl.adview.a.o(
                target as com.applovin.impl.adview.a,
                argument as AppLovinAd
            )

            19 -> com.applovin.impl.adview.a.a(
                target as com.applovin.impl.adview.a,
                argument as MotionEvent
            )

            20 -> com.applovin.impl.adview.a.u(
                target as com.applovin.impl.adview.a,
                argument as WebView
            )

            21 -> com.applovin.impl.am.e(
                target as com.applovin.impl.am,
                argument as com.applovin.impl.pe
            )

            22 -> com.applovin.impl.sdk.nativeAd.b.e(
                target as com.applovin.impl.sdk.nativeAd.b,
                argument as AppLovinNativeAdImpl
            )

            23 -> com.applovin.impl.mediation.b.a(
                target as com.applovin.impl.mediation.b,
                argument as com.applovin.impl.ie
            )

            24 -> com.my.tracker.obfuscated.b1.a(
                target as com.my.tracker.obfuscated.b1,
                argument as String
            )

            25 -> {
                val listener = target as com.my.target.b6.d
                val message = argument as String
                listener.a(message)
            }

            26 -> com.applovin.impl.br.a(
                target as com.applovin.impl.br,
                argument as WeakReference<*>
            )

            27 -> com.applovin.impl.mediation.c.a(
                target as com.applovin.impl.mediation.c,
                argument as com.applovin.impl.ie
            )

            28 -> com.my.tracker.obfuscated.d.a(
                target as com.my.tracker.obfuscated.d,
                argument as Intent
            )

            else -> {
                // Every kind outside 0 to 28 lands here. Only in this branch are both target and
                // argument allowed to be null; each failed check is logged and nothing is thrown.
                val callback = target as AdCallback?
                if (callback != null) {
                    if (callback is AdDismissListener) {
                        val ad = argument as Ad?
                        if (ad != null) {
                            // The dismiss event is sent only when the listener type matches and
                            // the ad is present. The ad itself is not passed on.
                            callback.onAdDismiss(AdDismissEvent())
                        } else {
                            Logger.d(
                                "AdApi",
                                "Ad is missing on onAdDismiss"
                            )
                        }

                    } else {
                        Logger.d(
                            "AdApi",
                            "Invalid ad type to send onAdDismiss"
                        )
                    }
                } else {
                    Logger.d(
                        "AdApi",
                        "Missing callback on sendDismissCallbackOnMainThread"
                    )
                }
            }
        }
    }

}
