/*
 * Runs one of several deferred actions on a single target object, picking the action by taskId and
 * casting target to the type that id expects. Each run executes exactly one branch; an unknown id
 * throws IllegalArgumentException, and a target of the wrong type fails at its cast with
 * ClassCastException. Branches range from closing a stream or surface and dismissing a dialog to
 * adjusting a video transform and choosing a navigation destination.
 */
package app.core

import core.LogUtils
import android.content.SharedPreferences
import android.graphics.Matrix

import androidx.camera.core.SurfaceOutput
import androidx.navigation.fragment.findNavController

import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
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


/**
 * The caller must pair target with the taskId whose branch expects that type, because nothing is
 * checked before the cast.
 */
class TaskRunnable3(
    @JvmField val target: Any,
    @JvmField val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            5 -> (target as SurfaceOutput).close()
            8 -> (target as ActionLambda2).invoke()
            9 -> (target as DialogChooseTemplate).dismissAllowingStateLoss()
            10 -> (target as ActivityRunnable).invoke()
            11 -> {
                // Restarts the dragon effect with a randomly chosen mode (3 or 4).
                val renderer = (target as DragonTemplateFragment).renderer as? DragonRenderer
                // The safe cast yields null when the renderer is missing or of another type, so
                // the branch then does nothing.
                if (renderer != null) {
                    renderer.triggered = true
                    renderer.progress = -1.0f
                    renderer.mode = if (Random.nextBoolean()) 3 else 4
                }
            }
            15 -> {
                // Rotates the horizontal video by -90 degrees and stretches it to fill the view.
                val view = (target as FragmentFullViewItem).binding.videoViewHorizontal
                val width = view.width.toFloat()
                val height = view.height.toFloat()
                // Before layout the view can report zero size; the guard keeps the width/height
                // ratios below from dividing by zero.
                if (width > 0f && height > 0f) {
                    val matrix = Matrix()
                    val centerX = width / 2.0f
                    val centerY = height / 2.0f
                    // Rotation comes first so the following scale works along the view's axes on
                    // the already rotated content.
                    matrix.postRotate(-90.0f, centerX, centerY)
                    // Rotating swaps the axes, so the content spans height horizontally; for a
                    // 1080x608 view, x is scaled by 1080/608 ≈ 1.78 (608 back to 1080) and y by
                    // 608/1080 ≈ 0.56 (1080 down to 608).
                    matrix.postScale(width / height, height / width, centerX, centerY)
                    view.setTransform(matrix)
                    view.invalidate()
                }
            }
            18 -> {
                val fragment = target as HomeFragment
                val activity = fragment.activity
                // Without an attached activity the ad task is not scheduled at all.
                if (activity != null) {
                    // HomeShowTask is handed to runOnce under the key "load_ads_in_app", together
                    // with the fragment and its activity.
                    runOnce(fragment, "load_ads_in_app", HomeShowTask(fragment, activity))
                }
            }
            22 -> InterstitialAdMob.onShowTimeout(target as InterstitialAdMob)
            24 -> {
                val fragment = target as LanguageFragment
                // A null value counts as not coming from settings, so it takes the first-run
                // branch below.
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
                        // On failure the count stays at 0, which sends the user to the intro.
                        LogUtils.logError(e, "Error: ", "PreferenceHelper")
                    }
                    val destination: Int
                    // Counts of 0 or 1 always lead to the intro; from 2 upward the stored
                    // IS_SKIP_INTRO flag picks home or intro, and it defaults to false, meaning
                    // intro.
                    if (timeOpen > 1) {
                        val skipHelper = PreferenceHelper.getInstance()
                        var skipIntro = false
                        try {
                            val preferences: SharedPreferences? = skipHelper.preferences
                            if (preferences != null) {
                                skipIntro = preferences.getBoolean("IS_SKIP_INTRO", false)
                            }
                        } catch (e: Exception) {
                            LogUtils.logError(e, "Error: ", "PreferenceHelper")
                        }
                        destination = if (skipIntro) R.id.homeFragment else R.id.introFragment
                    } else {
                        destination = R.id.introFragment
                    }
                    // The event is logged before navigating, on both destinations.
                    fragment.logEventWithVersion("language_navigate_screen")
                    fragment.navigateTo(destination, true, true)
                }
            }
            27 -> StreamUtils.closeQuietly(target as ByteArrayInputStream)
            else -> throw IllegalArgumentException("taskId $taskId")
        }
    }
}
