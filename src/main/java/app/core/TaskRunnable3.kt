package app.core

import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.graphics.Matrix

import androidx.activity.FullyDrawnReporter
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.ui.DefaultTimeBar
import androidx.navigation.fragment.findNavController
import androidx.room.InvalidationTracker
import androidx.work.e

import com.airbnb.lottie.LottieDrawable
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.screen.iap.IAPBestYearLyDealFragment
import com.example.baseproject.presentation.screen.iap.IAPOneTimeOfferFragment
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.main.home.HomeShowTask
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem
import com.example.baseproject.presentation.template_record.template.DragonTemplateFragment
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.utils.PreferenceHelper

import java.io.ByteArrayInputStream

import kotlin.random.Random

import kotlinx.coroutines.Job

/**
 * Runs one of many small actions picked by taskId. The target must be the exact type the matching
 * branch casts it to, or run() throws ClassCastException.
 */
class TaskRunnable3(
    @JvmField val target: Any,
    @JvmField val taskId: Int
) : Runnable {
    override fun run() {
        // Any taskId outside 0 to 28 falls through to the else branch, which treats the target as
        // a LottieTask.
        when (taskId) {
            0 -> DefaultAnalyticsCollector.R(target as DefaultAnalyticsCollector)
            1 -> DefaultAudioSink.b(target as DefaultAudioSink)
            2 -> DefaultPreloadManager.m(target as DefaultPreloadManager)
            3 -> DefaultSpecialEffectsController.g(target as ArrayList<*>)
            4 -> DefaultSurfaceProcessor.c(target as DefaultSurfaceProcessor)
            5 -> (target as SurfaceOutput).close()
            6 -> DefaultTimeBar.b(target as DefaultTimeBar)
            7 -> DeferrableSurfaces.b(target as PendingSurfaceList)
            8 -> (target as ActionLambda2).invoke()
            9 -> (target as DialogChooseTemplate).dismissAllowingStateLoss()
            10 -> (target as ActivityRunnable).invoke()
            11 -> {
                // Restarts the dragon effect with a randomly chosen mode (3 or 4).
                val renderer = (target as DragonTemplateFragment).renderer as? DragonRenderer
                if (renderer != null) {
                    renderer.triggered = true
                    renderer.progress = -1.0f
                    renderer.mode = if (Random.nextBoolean()) 3 else 4
                }
            }
            12 -> DualSurfaceProcessor.d(target as DualSurfaceProcessor)
            13 -> DualSurfaceProcessorNode.a(target as DualSurfaceProcessorNode)
            14 -> Fragment.b(target as Fragment)
            15 -> {
                // Rotates the horizontal video by -90 degrees and stretches it to fill the view.
                val view = (target as FragmentFullViewItem).binding.videoViewHorizontal
                val width = view.width.toFloat()
                val height = view.height.toFloat()
                // A view not yet laid out reports zero size. Skipping it avoids dividing by zero
                // in the scale factors.
                if (width > 0f && height > 0f) {
                    val matrix = Matrix()
                    val centerX = width / 2.0f
                    val centerY = height / 2.0f
                    matrix.postRotate(-90.0f, centerX, centerY)
                    // Turning a w by h box by 90 degrees about its center gives an h by w box, so
                    // x is scaled by w/h and y by h/w to fill the view again. Example: w=1000,
                    // h=500 gives a 500 by 1000 box; x times 2 gives 1000 and y times 0.5 gives
                    // 500.
                    matrix.postScale(width / height, height / width, centerX, centerY)
                    view.setTransform(matrix)
                    view.invalidate()
                }
            }
            16 -> FullyDrawnReporter.a(target as FullyDrawnReporter)
            17 -> (target as HlsSampleStreamWrapper.Callback).onPrepared()
            18 -> {
                val fragment = target as HomeFragment
                val activity = fragment.activity
                // A fragment no longer attached has no activity, so the ad task is not scheduled.
                if (activity != null) {
                    runOnce(fragment, "load_ads_in_app", HomeShowTask(fragment, activity))
                }
            }
            19 -> {
                // Scrolls the offer content from top to bottom.
                val fragment = target as IAPBestYearLyDealFragment
                val values = IntArray(2)
                values[0] = 0
                // The scroll ends at the bottom edge of the first child. A ScrollView with no
                // child makes getChildAt return null and this line throws.
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                // Duration is in milliseconds, about 2.9 seconds for the whole scroll.
                animator.duration = 2864L
                animator.start()
            }
            20 -> {
                val fragment = target as IAPOneTimeOfferFragment
                val values = IntArray(2)
                values[0] = 0
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                animator.duration = 2864L
                animator.start()
            }
            21 -> {
                val fragment = target as IAPSpecialReturnOfferFragment
                val values = IntArray(2)
                values[0] = 0
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                animator.duration = 2864L
                animator.start()
            }
            22 -> InterstitialAdMob.onShowTimeout(target as InterstitialAdMob)
            23 -> InvalidationTracker.a(target as InvalidationTracker)
            24 -> {
                val fragment = target as LanguageFragment
                // Comparing with true treats a null LiveData value the same as false.
                if (fragment.viewModel.fromSettings.value == true) {
                    fragment.findNavController().navigateUp()
                } else {
                    // Number of times the app has been opened; 0 if unset or unreadable.
                    val helper = PreferenceHelper.getInstance()
                    var timeOpen = 0
                    try {
                        val preferences: SharedPreferences? = helper.preferences
                        if (preferences != null) {
                            timeOpen = preferences.getInt("TIME_OPEN", 0)
                        }
                    } catch (e: Exception) {
                        LogHelper.logError(e, "Error: ", "PreferenceHelper")
                    }
                    val destination: Int
                    // On the first opens (TIME_OPEN 0 or 1) the intro always shows. After that,
                    // home is used only when IS_SKIP_INTRO is set.
                    if (timeOpen > 1) {
                        val skipHelper = PreferenceHelper.getInstance()
                        var skipIntro = false
                        try {
                            val preferences: SharedPreferences? = skipHelper.preferences
                            if (preferences != null) {
                                skipIntro = preferences.getBoolean("IS_SKIP_INTRO", false)
                            }
                        } catch (e: Exception) {
                            // On a read failure skipIntro stays false, so the intro is shown.
                            LogHelper.logError(e, "Error: ", "PreferenceHelper")
                        }
                        destination = if (skipIntro) R.id.homeFragment else R.id.introFragment
                    } else {
                        destination = R.id.introFragment
                    }
                    fragment.logEvent("language_navigate_screen")
                    fragment.navigate(destination, true, true)
                }
            }
            25 -> LifecycleCameraProviderImpl.a(target as LifecycleCameraProviderImpl)
            26 -> e(target as Job)
            27 -> StreamUtils.closeQuietly(target as ByteArrayInputStream)
            28 -> {
                val drawable = target as LottieDrawable
                val lock = drawable.setProgressDrawLock
                val layer = drawable.compositionLayer
                // Progress is only pushed when a composition layer exists. A null layer makes this
                // a no-op.
                if (layer != null) {
                    try {
                        lock.acquire()
                        layer.setProgress(drawable.animator.animatedValueAbsolute)
                    } catch (e: InterruptedException) {
                        // Interrupted while waiting for the lock; this progress update is skipped.
                    } finally {
                        lock.release()
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val task = target as LottieTask<Any>
                val result = task.result
                if (result != null) {
                    val value = result.value
                    // A non-null value means the task succeeded. Otherwise the result's exception
                    // goes to the failure listeners.
                    if (value != null) {
                        synchronized(task) {
                            // Listeners are copied first, so a listener that adds or removes
                            // listeners while being called does not change the list being walked.
                            for (listener in ArrayList(task.successListeners)) {
                                listener.onResult(value)
                            }
                        }
                    } else {
                        val exception = result.exception
                        synchronized(task) {
                            val listeners = ArrayList(task.failureListeners)
                            // With no failure listener, the error is logged as a warning rather
                            // than dropped without a trace.
                            if (listeners.isEmpty()) {
                                LottieLogger.warning("Lottie encountered an error but no failure listener was added:", exception)
                            } else {
                                for (listener in listeners) {
                                    listener.onResult(exception)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
