package app.core

import android.content.Context
import android.graphics.Typeface
import android.webkit.ValueCallback

import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.media3.common.Timeline
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.BackgroundThreadStateHandler
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.CodecParameters
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.source.ads.AdsMediaSource

import com.airbnb.lottie.LottieAnimationView
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.example.baseproject.databinding.FragmentSocialVideoBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.presentation.template_record.rederer.has_image.CakeRenderer
import com.example.baseproject.presentation.template_record.template.AHeartTemplateFragment
import com.example.baseproject.presentation.template_record.template.AHeartWithArrowTemplateFragment
import com.example.baseproject.presentation.template_record.template.AKeyTemplateFragment
import com.example.baseproject.presentation.template_record.template.CakeTemplateFragment
import com.google.ads.mediation.bigoads.BigoAdsCustomEvent
import com.google.common.collect.ImmutableCollection
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$c`
import com.vungle.ads.internal.util.ActivityManager

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred actions, selected by [caseId], on [receiver] with [argument].
 */
class DispatchRunnable6(
    val receiver: Any?,
    val argument: Any?,
    val caseId: Int
) : Runnable {

    /**
     * Each case casts receiver and argument to its own expected types, and a mismatch throws
     * ClassCastException. Any caseId not listed, negative included, runs the else branch.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                val fragment = receiver as AHeartTemplateFragment
                // Does nothing when the active renderer is not a BaseRenderer.
                val activeRenderer = fragment.activeRenderer as? BaseRenderer ?: return
                // In this case the typeface arrives wrapped in a Ref.ObjectRef, while cases 1 and
                // 2 receive the Typeface directly.
                val newTypeface = (argument as Ref.ObjectRef<*>).element as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                val currentMessage = fragment.viewModel7.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel7.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel7.fingerLabels.value ?: emptyMap()
                // An empty main message is replaced by this case's default title; an empty sub
                // message stays empty.
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Sweet Heart" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                // Missing label keys fall back to "1", "2" and "3". For example, a map holding
                // only "Two Finger" to "B" gives "1", "B", "3".
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                // Each label is paired with the size string "250f"; case 1 uses "400f" instead.
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("250f"),
                    listOf(lblMid) to listOf("250f"),
                    listOf(lblFar) to listOf("250f"),
                )
            }
            1 -> {
                val fragment = receiver as AHeartWithArrowTemplateFragment
                val activeRenderer = fragment.activeRenderer as? BaseRenderer ?: return
                val newTypeface = argument as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                val currentMessage = fragment.viewModel7.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel7.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel7.fingerLabels.value ?: emptyMap()
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Cuppid Heart" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("400f"),
                    listOf(lblMid) to listOf("400f"),
                    listOf(lblFar) to listOf("400f"),
                )
            }
            2 -> {
                val fragment = receiver as AKeyTemplateFragment
                val activeRenderer = fragment.activeRenderer as? BaseRenderer ?: return
                val newTypeface = argument as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                val currentMessage = fragment.viewModel7.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel7.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel7.fingerLabels.value ?: emptyMap()
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Key Of Love" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("250f"),
                    listOf(lblMid) to listOf("250f"),
                    listOf(lblFar) to listOf("250f"),
                )
            }
            // Cases 3 to 22 and 25 to 27 forward receiver and argument, cast to the expected
            // types, to a static helper.
            3 -> {
                ActivityManager.b(receiver as Context, argument as ActivityManager)
            }
            4 -> {
                AdsMediaSource.c(receiver as AdsMediaSource, argument as Timeline)
            }
            5 -> {
                (receiver as com.google.common.util.concurrent.d).o(argument as ImmutableCollection<*>)
            }
            6 -> {
                ConsumerBridge.deliver(receiver as ConsumerBridge, argument as Consumer<*>)
            }
            7 -> {
                AppLovinAdServiceImpl.c(receiver as AppLovinAdServiceImpl, argument as com.applovin.impl.p9)
            }
            8 -> {
                AppLovinAdapterAdViewListener.a(receiver as AppLovinAdapterAdViewListener, argument as AppLovinAd)
            }
            9 -> {
                AppLovinFullscreenActivity.b(receiver as AppLovinFullscreenActivity, argument as Long?)
            }
            10 -> {
                AudioManagerCompat.a(receiver as Context, argument as ConditionVariable)
            }
            11 -> {
                AudioRendererEventListener.EventDispatcher.e(
                    receiver as AudioRendererEventListener.EventDispatcher,
                    argument as CodecParameters
                )
            }
            12 -> {
                val eventRelay = receiver as AudioEventRelay
                val counters = argument as CounterState
                // Acquire and release the counters' lock before reporting.
                synchronized(counters) {}
                // By this point, any thread that held counters' monitor when the block was entered
                // has left its synchronized section.
                val componentListener = eventRelay.listener
                val collector = componentListener.player.analyticsCollector
                collector.dispatchEvent(
                    collector.createEventTime(collector.periodTracker.currentPeriod as MediaPeriodKey),
                    1013,
                    ListenerEventCall(5)
                )
            }
            13 -> {
                AudioRendererEventListener.EventDispatcher.n(
                    receiver as AudioRendererEventListener.EventDispatcher,
                    argument as String
                )
            }
            14 -> {
                AudioSource.d(receiver as AudioSource, argument as BufferProvider)
            }
            15 -> {
                AudioSource.c(receiver as AudioSource.AudioSourceCallback, argument as Throwable)
            }
            16 -> {
                AudioSource.f(receiver as AudioSource, argument as CallbackToFutureAdapter.Completer<*>)
            }
            17 -> {
                AudioSource.i(receiver as AudioSource, argument as AudioSource.AudioSourceCallback)
            }
            18 -> {
                BackgroundThreadStateHandler.a(receiver as BackgroundThreadStateHandler<*>, argument as StateUpdater)
            }
            19 -> {
                VungleAdBridge.Callbacks.notifyError(receiver as VungleAdBridge, argument as VungleError)
            }
            20 -> {
                BaseAd.a(receiver as BaseAd, argument as VungleError)
            }
            21 -> {
                `BaseAdLoader$c`.b(receiver as BaseAdLoader, argument as DownloadRequest)
            }
            22 -> {
                VungleAdRelay.Callbacks.notifyError(receiver as VungleAdRelay, argument as VungleError)
            }
            23 -> {
                val fragment = receiver as BaseSocialVideoFragment
                // Does nothing while viewBinding is null.
                if (fragment.viewBinding != null) {
                    val viewModel: VideoFeedViewModel = fragment.viewModel
                    val pageKey = fragment.currentPageKey()
                    // Positions are stored per page key, and a page with no entry starts at 0. The
                    // position is applied only within 0 until itemCount. For example, saved 5 with
                    // 3 items is skipped, and with no adapter nothing is applied.
                    val savedPosition = viewModel.savedPositions[pageKey] ?: 0
                    val videoAdapter = fragment.videoAdapter
                    val itemCount = videoAdapter?.itemCount ?: 0
                    if (savedPosition >= 0 && savedPosition < itemCount) {
                        (argument as FragmentSocialVideoBinding).viewPager.setCurrentItem(savedPosition, false)
                    }
                    // Playback starts only when canAutoPlay allows it, whether or not a position
                    // was restored.
                    if (fragment.canAutoPlay()) {
                        fragment.playCurrentVideo()
                    }
                }
            }
            24 -> {
                val playbackState = (receiver as BaseSocialVideoFragment).viewModel.player.playbackState
                val loadingView = argument as LottieAnimationView
                // Show the loading animation while buffering, hide it once ready or ended.
                if (playbackState != 2) {
                    // Any state other than 2, 3 or 4 leaves the loading view as it is.
                    if (playbackState == 3 || playbackState == 4) {
                        loadingView.hide()
                    }
                } else {
                    loadingView.show()
                }
            }
            25 -> {
                BiddingBaseManager.a(receiver as BiddingBaseManager, argument as BiddingSignals)
            }
            26 -> {
                BiddingBaseManager.b(receiver as BiddingBaseManager, argument as String)
            }
            27 -> {
                BigoAdsCustomEvent.a(receiver as AtomicBoolean, argument as ValueCallback<*>)
            }
            28 -> {
                val fragment = receiver as CakeTemplateFragment
                val newTypeface = argument as Typeface
                // Does nothing when the active renderer is not a CakeRenderer.
                val renderer = fragment.activeRenderer as? CakeRenderer
                if (renderer != null) {
                    renderer.typeface = newTypeface
                    renderer.layoutDirty = true
                    // Changing the typeface sends the renderer back to phase 0 and clears its
                    // progress, target and frame.
                    if (renderer.phase != 0) {
                        renderer.phase = 0
                        renderer.phaseProgress = 0f
                        renderer.phaseTarget = null
                        renderer.phaseFrame = 0
                    }
                    val currentMessage = fragment.viewModel7.mainMessage.value ?: ""
                    val currentFunnyMessage = fragment.viewModel7.subMessage.value ?: ""
                    val mapKeyToDistance = fragment.viewModel7.fingerLabels.value ?: emptyMap()
                    // This case has no default title: empty messages stay empty and are filtered
                    // out below, leaving a text block with no lines.
                    val nonEmptyMessage = currentMessage.takeIf { it.isNotEmpty() } ?: ""
                    val nonEmptyFunny = currentFunnyMessage.takeIf { it.isNotEmpty() } ?: ""
                    val (lblOne, lblTwo, lblThree) = listOf(
                        mapKeyToDistance["One Finger"] ?: "1",
                        mapKeyToDistance["Two Finger"] ?: "2",
                        mapKeyToDistance["Three Finger"] ?: "3",
                    )
                    val act1 = listOf(lblOne) to listOf("250f")
                    val act2 = listOf(lblTwo) to listOf("250f")
                    val act3 = listOf(lblThree) to listOf("250f")
                    val firstOne = act1.first.firstOrNull()
                    // A label that is present in the map but empty still falls back to its digit.
                    // For example, "Two Finger" mapped to "" gives "2".
                    renderer.oneFingerLabel = if (firstOne.isNullOrEmpty()) "1" else firstOne
                    val firstTwo = act2.first.firstOrNull()
                    renderer.twoFingerLabel = if (firstTwo.isNullOrEmpty()) "2" else firstTwo
                    val firstThree = act3.first.firstOrNull()
                    renderer.threeFingerLabel = if (firstThree.isNullOrEmpty()) "3" else firstThree
                    // Main text uses size 120f and sub text 80f.
                    renderer.mainBlock = TextBlock(listOf(nonEmptyMessage).filter { it.isNotEmpty() }, listOf(120f))
                    val subBlock = TextBlock(listOf(nonEmptyFunny).filter { it.isNotEmpty() }, listOf(80f))
                    val mainBlock = renderer.mainBlock
                    // Only mark the layout dirty when the shown text actually changes.
                    if (renderer.shownMainBlock != mainBlock || renderer.shownSubBlock != subBlock) {
                        renderer.shownMainBlock = mainBlock
                        renderer.shownSubBlock = subBlock
                        renderer.layoutDirty = true
                    }
                    // Rebuilds only when layout items already exist; otherwise the dirty flag is
                    // all that is left set.
                    if (renderer.layoutItems.isNotEmpty()) {
                        renderer.rebuildItems()
                    }
                }
            }

            else -> {
                Camera2CameraControlImpl.f(receiver as Camera2CameraControlImpl, argument as CameraCaptureCallback)
            }
        }
    }
}
