/*
 * Routes many unrelated callbacks through one Function1 implementation, picking the behaviour by
 * the integer caseId fixed at construction. Each invoke call casts p1, target and auxiliary to the
 * types its branch expects, then updates views, fragment fields, ad loading or analytics events.
 * The dispatcher keeps no state of its own; anything that must persist between calls lives in the
 * fragments or in a Ref.IntRef passed as auxiliary. Several branches hand further work to other
 * dispatch objects, which run on the UI thread, the GL thread or a view's message queue. Ids
 * without a branch, such as 4, 5, 6 and 16, throw IllegalArgumentException.
 */
package app.core

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import com.example.baseproject.databinding.DialogActionBinding
import com.example.baseproject.databinding.FragmentGuideHandActionBinding
import com.example.baseproject.databinding.FragmentImageGalleryBinding
import com.example.baseproject.databinding.ItemIntroPagerBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.dialog.ActionListDialog
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.post.EditPostFragment
import com.example.baseproject.presentation.screen.preview.ResultFragment
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.invokeAdCallbacks
import com.sdk.android_xcore.utils.Logs
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref

/**
 * Shared callback whose behaviour is selected by [caseId]; [target] and [auxiliary]
 * hold the objects the selected callback works on.
 */
class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val auxiliary: Any?,
    @JvmField val caseId: Int,
) : Function1<Any?, Any?> {

    /**
     * The casts to generic types such as Function1 or List are unchecked, so wrong element or
     * parameter types surface only later, where the values are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each case casts p1, target and auxiliary to its own types, so a mismatched caseId throws
        // ClassCastException. Case 0 returns the delegated result, and all others return Unit.
        return when (caseId) {
            // Passes target and auxiliary as two callbacks, together with p1, to
            // invokeAdCallbacks.
            0 ->
                invokeAdCallbacks(
                    target as Function1<Any?, Any?>,
                    auxiliary as Function1<Any?, Any?>,
                    p1,
                )

            // Acts only on true, which enables the OK button, makes it fully opaque and clears
            // premiumFlag in the dialog's view model; false leaves the dialog unchanged.
            1 -> {
                val result = p1 as Boolean
                if (result) {
                    val binding = target as DialogActionBinding
                    binding.btnOk.isEnabled = true
                    binding.btnOk.alpha = 1f
                    (auxiliary as ActionListDialog).viewModel.premiumFlag.value = false
                }
                Unit
            }
            2 -> {
                val onFrameCount = p1 as Int
                val fragment = target as BaseTemplateRecordFragment
                // Once the fragment is removed or detached, per-frame callbacks are dropped
                // instead of touching its fields and views.
                if (fragment.isAdded && !fragment.isDetached) {
                    fragment.handCount = onFrameCount
                    // runOnUiThread runs the runnable at once on the UI thread, or posts it there
                    // from any other thread; it is skipped when the fragment has no activity.
                    fragment.activity?.runOnUiThread(FragmentRunnable(fragment, 24))
                    (auxiliary as Ref.IntRef).run {
                        // The IntRef keeps the last hand count seen, so the GL event is queued
                        // only when the count changes; for example, starting at 0, counts 1, 1, 2
                        // queue events for 1 and 2 only.
                        if (onFrameCount != element) {
                            element = onFrameCount
                            fragment.binding?.run {
                                // queueEvent runs the task on the GL surface's render thread;
                                // nothing is queued when binding is null, although element has
                                // already been updated.
                                glSurfaceView.queueEvent(DelayedPost(onFrameCount, 3, fragment))
                            }
                        }
                    }
                }
                Unit
            }

            3 -> {
                val landmarks = p1 as List<Nothing>
                val fragment = target as BaseTemplateRecordFragment
                // An attached fragment with debugEnabled off gets no overlay update and no log
                // line.
                if (fragment.isAdded && !fragment.isDetached) {
                    if (fragment.debugEnabled) {
                        fragment.binding?.handLandmarkOverlay?.setLandmarks(landmarks)
                    }
                } else {
                    val bindingStatus =
                        "ANNAB123 setLandmarksListener isDetached ${fragment.isDetached} isAdded ${fragment.isAdded}"
                    (auxiliary as HandGestureManager).logObjectDebug(bindingStatus)
                }
                Unit
            }

            7 -> {
                // The error comes from auxiliary, and p1 is not used. requireContext and
                // binding throw if the fragment has no context or view.
                val error = auxiliary as Exception
                val fragment = target as EditPostFragment
                // A null exception message shows as "Error playing video: null" because of the
                // string template.
                Toast.makeText(
                    fragment.requireContext(), "Error playing video: ${error.message}",
                    Toast.LENGTH_LONG
                ).show()
                // Hides the loading indicator so that it does not stay visible after playback
                // fails.
                fragment.binding.loading.hide()
                Unit
            }

            8 -> {
                val isPublic = p1 as Boolean
                val record = target as RecordInfo
                val fragment = auxiliary as EditPostFragment
                val isOldPublic = record.isPublic
                // Analytics fire only on a real change; for example, a public record with p1 false
                // logs the to-private event, while p1 true logs nothing.
                if (isPublic != isOldPublic) {
                    if (isPublic) {
                        fragment.logEventWithVersion("profile_edit_post_to_public")
                    } else {
                        fragment.logEventWithVersion("profile_edit_post_to_private")
                    }
                }
                // The record and the label are updated on every call, even when the value did not
                // change.
                record.isPublic = isPublic
                fragment.updatePrivacyLabel(isPublic)
                Unit
            }
            // Does the same as case 7 but for a PlaybackException held in auxiliary; p1 is not
            // read.
            9 -> {
                val onError = auxiliary as PlaybackException
                val fragment = target as EditPostFragment
                Toast.makeText(
                    fragment.requireContext(), "Error playing video: ${onError.message}",
                    Toast.LENGTH_LONG
                ).show()
                fragment.binding.loading.hide()
                Unit
            }

            10 -> {
                val handsDetected = p1 as Boolean
                val callback = target as BooleanCallback
                // The counter in auxiliary goes up once per call, whether hands were detected or
                // not.
                callback(handsDetected)
                (auxiliary as Ref.IntRef).element = auxiliary.element + 1
                Unit
            }

            11 -> {
                val videoSize = target as VideoSize
                val height = videoSize.height
                // A zero height would give an infinite or NaN ratio, so it falls back to 1.
                val ratio = if (height == 0) {
                    1f
                } else {
                    // Sample aspect ratio is width times pixel ratio over height; 1920 by 1080
                    // with square pixels gives about 1.778.
                    videoSize.width * videoSize.pixelWidthHeightRatio / height
                }
                val fragment = auxiliary as FragmentFullViewItem
                val isHorizontal = fragment.isHorizontal()
                // Only the first ratio computed is stored, so later size reports do not change the
                // layout.
                if (fragment.aspectRatio == null) {
                    fragment.aspectRatio = ratio
                }
                val finalAspectRatio = fragment.aspectRatio ?: ratio
                if (isHorizontal) {
                    // Horizontal layouts use the inverse, so 1.778 becomes 0.5625.
                    fragment.binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / finalAspectRatio)
                    // The post is skipped once the view is destroyed, while the aspect ratio above
                    // is still set through binding.
                    if (!fragment.isViewDestroyed) {
                        fragment.binding.videoViewHorizontal.post(
                            TaskRunnable3(fragment, 15)
                        )
                    }
                } else {
                    fragment.binding.aspectRatioFrameLayout.setAspectRatio(finalAspectRatio)
                }
                Unit
            }

            12 -> {
                val playbackState = p1 as Int
                // Any other state value is ignored.
                if (playbackState == 2) {
                    val binding = target as FragmentGuideHandActionBinding
                    binding.glSurfaceView.queueEvent(
                        GuideHandEventTask(auxiliary as GuideHandActionFragment, 15)
                    )
                }
                Unit
            }

            13 -> {
                val position = p1 as Int
                val fragment = target as ImageGalleryFragment
                fragment.logEventWithVersion("image_gallery_item_selected_delete")
                // Only positions below the list size are handled; larger ones leave everything
                // unchanged.
                if (position < fragment.selectedImages.size) {
                    val removedUri = fragment.selectedImages.removeAt(position)
                    // The list may hold the same URI more than once; for example, removing
                    // position 0 from [a, b, a] leaves [b, a], so a stays selected in the adapter.
                    if (!fragment.selectedImages.contains(removedUri)) {
                        fragment.imageAdapter?.run {
                            val wasActive = removedUri in selectedUris
                            if (wasActive) {
                                selectedUris.remove(removedUri)

                                // indexOf returns -1 when the URI is no longer in the gallery
                                // list, and then no item is refreshed.
                                val galleryIndex = uris.indexOf(removedUri)
                                if (galleryIndex >= 0) {
                                    notifyItemChanged(galleryIndex)
                                }
                            }
                        }
                    }
                    // The preview update and the post run after every removal, even when
                    // imageAdapter is null.
                    val binding = auxiliary as FragmentImageGalleryBinding
                    fragment.updateSelectedPreview(binding)
                    binding.selectedImagesRecycler.post(
                        DispatchRunnable2(fragment, binding, 18)
                    )
                }
                Unit
            }

            14 -> {
                val state = p1 as AdState
                // On AD_SHOW the native ad replaces the intro layout, and a click on the ad view
                // calls the adapter's clickListener; other states change nothing.
                if (state == AdState.AD_SHOW) {
                    val loadingBinding = target as ItemIntroPagerBinding
                    loadingBinding.nativeAdLayout.show()
                    loadingBinding.introLayout.hide()
                    loadingBinding.adView.setOnClickListener(
                        View.OnClickListener { (auxiliary as IntroPagerAdapter).clickListener() }
                    )
                }
                Unit
            }

            15 -> {
                val adState = p1 as AdState
                val fragment = target as LanguageFragment
                // Every ad click logs the general event, then exactly one placement event: the
                // first when auxiliary equals the ADS_SPACE_LANGUAGE text, the second for any
                // other string.
                if (adState == AdState.AD_CLICK) {
                    fragment.logEventWithVersion("language_click_ads")
                    val typeAdsClick = auxiliary as String
                    if (typeAdsClick == Placement.ADS_SPACE_LANGUAGE.txt) {
                        fragment.logEventWithVersion("native_language_click")
                    } else {
                        fragment.logEventWithVersion("native_language_2_click")
                    }
                }
                if (adState == AdState.AD_SHOW) {
                    fragment.binding.nativeAds.show()
                }
                Unit
            }

            17 -> {
                val data = p1 as RecordInfo
                // Items with this id are skipped; every other item goes to onAlbumItemClick
                // together with the list passed as auxiliary.
                if (data.id != "CREATE_CUSTOM_ITEM") {
                    (target as RecordPagerAdapter).onAlbumItemClick(
                        data,
                        auxiliary as List<RecordInfo>
                    )
                }
                Unit
            }

            // Uses the same ratio and first-value-wins rule as case 11, but for
            // RecordDetailFragment, whose binding may be null.
            18 -> {
                val videoSize = target as VideoSize
                val h = videoSize.height
                val ratio = if (h == 0) 1f else videoSize.width * videoSize.pixelWidthHeightRatio / h

                val isHorizontal = (auxiliary as RecordDetailFragment).isHorizontal()
                // The ratio is stored even when binding is null, so it is the one used once the
                // view exists.
                if (auxiliary.aspectRatio == null) {
                    auxiliary.aspectRatio = ratio
                }
                val finalAspectRatio = auxiliary.aspectRatio ?: ratio
                if (isHorizontal) {
                    auxiliary.binding?.let { binding ->
                        binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / finalAspectRatio)
                    }
                    // postLayoutUpdate is called in the horizontal case even when binding is null.
                    auxiliary.postLayoutUpdate()
                } else {
                    auxiliary.binding?.let { binding ->
                        binding.aspectRatioFrameLayout.setAspectRatio(finalAspectRatio)
                    }
                }
                Unit
            }

            19 -> {
                val error = target as PlaybackException
                val errorMessage = when {
                    // A missing file gets its own message; every other cause shows the exception
                    // message.
                    error.cause is FileNotFoundException -> "Video file not found. Please record again."
                    else -> "Error playing video: ${error.message}"
                }
                val fragment = auxiliary as ResultFragment
                // The toast is shown only when the fragment still has a context.
                fragment.context?.let { ctx ->
                    Toast.makeText(
                        ctx, errorMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }
                (fragment.binding?.loading).hide()
                Unit
            }

            20 -> {
                val videoSize = target as VideoSize
                val h = videoSize.height
                val ratio = if (h == 0) 1f else videoSize.width * videoSize.pixelWidthHeightRatio / h

                val fragment = auxiliary as ResultFragment
                // Treated as horizontal when boolLive is true or when the selected music file sits
                // in a folder with exactly this name.
                val isHorizontal =
                    fragment.resultViewModel.boolLive.value == true ||
                        fragment.resultViewModel.selectedMusic.value?.parentFile?.name ==
                        "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
                if (fragment.aspectRatio == null) {
                    fragment.aspectRatio = ratio
                }
                val finalAspectRatio = fragment.aspectRatio ?: ratio
                fragment.binding?.let { binding ->
                    if (isHorizontal) {
                        binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / finalAspectRatio)
                        // The texture transform is applied only for horizontal layouts, and only
                        // when binding is present.
                        fragment.applyTextureTransform(true)
                    } else {
                        binding.aspectRatioFrameLayout.setAspectRatio(finalAspectRatio)
                    }
                }
                Unit
            }

            21 -> {
                val data = p1 as Boolean
                val isDoubleAd = ADSManager.getInstance().isAdDouble(Placement.ADS_SPLASH.txt)
                val loadSplashDone = auxiliary as ActionLambda

                // For a double splash placement, the native splash ad is loaded and loadSplashDone
                // is handed on through LambdaDispatcher; otherwise loadSplashDone runs at once.
                if (isDoubleAd) {
                    ADSManager.getInstance().loadAdsCircle(
                        target as FragmentActivity,
                        Placement.ADS_SPLASH_NATIVE.txt,
                        LambdaDispatcher(loadSplashDone, 24)
                    )
                } else {
                    Logs.d("SPLASH + loadAdsSplash done")
                    loadSplashDone()
                }
                Unit
            }

            22 -> {
                val data = p1 as Boolean
                // Loads the second language placement with the auxiliary lambda wrapped in
                // MultiFunction under id 23.
                ADSManager.getInstance().loadAdsCircle(
                    target as FragmentActivity,
                    Placement.ADS_SPACE_LANGUAGE_2.txt,
                    MultiFunction(23, auxiliary as () -> Any?)
                )
                Unit
            }

            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }
}
