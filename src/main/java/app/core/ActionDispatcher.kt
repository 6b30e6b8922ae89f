package app.core

import android.app.LocaleManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.camera.core.featuregroup.GroupableFeature
import androidx.camera.video.internal.workaround.DefaultEncoderProfilesProvider
import androidx.core.os.LocaleListCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.SavedStateHandlesProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.internal.NavDestinationImpl
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import coil.decode.BitmapFactoryDecoder
import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.dialog.DialogRankUp
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.iap.DialogGiftIap
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment
import com.example.baseproject.presentation.screen.music.MusicFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.sdk.android_xcore.firebase.FirebaseRemoteConfigManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.ui.NativeResumeDialogFragment
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.serialization.PolymorphicSerializer

/**
 * Runs one of several fixed actions chosen by caseIndex. The target must be of the type that case
 * casts to, or a ClassCastException is thrown. Side-effect cases return Unit; the others return
 * the delegated call's result.
 */
class ActionDispatcher(
    val target: Any?,
    val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (caseIndex) {

            0 -> {
                (target as AnimeTemplateDismissAction).invoke()
                Unit
            }

            1 -> {
                // When billing setup fails, the user is treated as not having removed ads, and the
                // callback receives false.
                Log.d("giá offer", "init billing fail")
                PreferenceHelper.getInstance()
                    .setValue("IS_REMOVE_ADS", false)
                ADSManager.getInstance().setPurchase()
                (target as BooleanCallback).invoke(false)
                Unit
            }

            2 -> (target as BaseDialogFragment<*>).findNavController()
            3 -> {
                val fragment = target as BaseSocialVideoFragment<*, *>
                // The source name is set before navigating so the purchase screen sees it. Without
                // a MainActivity host, plain navigation is used instead.
                fragment.getViewModel().sourceName = "ithot"

                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    MainActivity.navigateToIap(activity, "ithot")
                } else {
                    fragment.navigateTo(R.id.iapFragment, duplicateOnly = true)
                }
                Unit
            }

            4 -> {
                val options = BitmapFactory.Options()
                val decoder = target as BitmapFactoryDecoder
                val imageSource = decoder.source
                val errorCapturingSource = ErrorCapturingSource(imageSource.source())
                val bufferedSource = DecodeBuffer.buffer(errorCapturingSource)
                // Read only the bounds first.
                options.inJustDecodeBounds = true
                // Bounds are read from a peek of the buffer, so this pass consumes nothing and the
                // full decode at the end still starts from the first byte.
                BitmapFactory.decodeStream(SourceInputStream(bufferedSource.peek(), 1), null, options)
                // Read errors are taken from the capturing source rather than from BitmapFactory.
                // Rethrowing here keeps an I/O failure from later looking like undecodable image
                // data.
                errorCapturingSource.exception?.let { throw it }
                options.inJustDecodeBounds = false
                val mimeType = options.outMimeType
                val exifPolicy = decoder.exifOrientationPolicy.ordinal
                // Policy ordinal 0 never reads EXIF. Ordinal 1 reads it only for MIME types in
                // EXIF_MIME_TYPES, and skips it when the type is unknown. Ordinal 2 always reads
                // it. The read uses another peek, so the buffer stays unconsumed.
                val exifOrientation = when {
                    exifPolicy == 0 -> ExifOrientation.NONE
                    exifPolicy == 1 && (mimeType == null || mimeType !in EXIF_MIME_TYPES.set) -> ExifOrientation.NONE
                    exifPolicy == 1 || exifPolicy == 2 -> {
                        val exifInterface = ExifInterface(ExifInputStream(SourceInputStream(bufferedSource.peek(), 1)))
                        ExifOrientation(exifInterface.isFlipped, exifInterface.rotationDegrees)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                errorCapturingSource.exception?.let { throw it }
                options.inMutable = false
                val decodeOptions = decoder.options
                val colorSpace = decodeOptions.colorSpace
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                options.inPremultiplied = decodeOptions.premultipliedAlpha
                val isFlipped = exifOrientation.isFlipped
                val rotationDegrees = exifOrientation.rotationDegrees
                var config = decodeOptions.config
                // A flip or rotation redraws the bitmap through a software Canvas, which cannot
                // draw HARDWARE bitmaps. A missing or HARDWARE config is therefore replaced with
                // ARGB_8888.
                if ((isFlipped || rotationDegrees > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                    config = Bitmap.Config.ARGB_8888
                }
                // RGB_565 has no alpha channel, so it is offered only for JPEG, which carries
                // none.
                if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }
                // Images whose natural config is RGBA_F16 keep it unless HARDWARE was asked for,
                // so their extra range is not lost.
                options.inPreferredConfig =
                    if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else config
                val metadata = imageSource.fetchResult()
                val context = decodeOptions.context
                val size = decodeOptions.size
                when {
                    // For a resource at original size, BitmapFactory scales from the resource
                    // density to the display densityDpi instead of sampling.
                    metadata is ResourceFetchResult && size == TargetSize.ORIGINAL -> {
                        options.inSampleSize = 1
                        options.inScaled = true
                        options.inDensity = metadata.density
                        options.inTargetDensity =
                            context.resources.displayMetrics.densityDpi
                    }

                    // With unknown bounds (zero or negative) no sampling or scaling is attempted.
                    !(options.outWidth > 0 && options.outHeight > 0) -> {
                        options.inSampleSize = 1
                        options.inScaled = false
                    }

                    else -> {
                        // Calculate the image's dimensions for the configured degrees of rotation.
                        val (srcWidth, srcHeight) = if (rotationDegrees == 90 || rotationDegrees == 270) {
                            options.outHeight to options.outWidth
                        } else {
                            options.outWidth to options.outHeight
                        }
                        val scale = decodeOptions.scale
                        val dstWidth = if (size == TargetSize.ORIGINAL) {
                            srcWidth
                        } else {
                            SizeUtils.toPx(size.width, scale)
                        }
                        val dstHeight =
                            if (size == TargetSize.ORIGINAL) {
                                srcHeight
                            } else {
                                SizeUtils.toPx(size.height, scale)
                            }

                        // highestOneBit rounds each ratio down to a power of two. For 4000x3000
                        // into 1000x1000, X = 4 and Y = highestOneBit(3) = 2.
                        val sampleSizeX = Integer.highestOneBit(srcWidth / dstWidth)
                        val sampleSizeY = Integer.highestOneBit(srcHeight / dstHeight)
                        // Find the correct sample size to use.
                        val sampleSize = when (scale.ordinal) {
                            0 -> minOf(sampleSizeX, sampleSizeY)
                            1 -> maxOf(sampleSizeX, sampleSizeY)
                            else -> throw NoWhenBranchMatchedException()
                        }.coerceAtLeast(1)
                        options.inSampleSize = sampleSize

                        // Automatically disable scaling if the requested size is equal to the original bitmap's size.
                        val widthScale = dstWidth / (srcWidth / sampleSize.toDouble())
                        val heightScale = dstHeight / (srcHeight / sampleSize.toDouble())
                        var scaleFactor = when (scale.ordinal) {
                            0 -> maxOf(widthScale, heightScale)
                            1 -> minOf(widthScale, heightScale)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // When an inexact size is allowed, the image is never upscaled past its
                        // sampled size.
                        if (decodeOptions.allowInexactSize && scaleFactor > 1.0) {
                            scaleFactor = 1.0
                        }
                        val isExactScale = scaleFactor == 1.0
                        options.inScaled = !isExactScale
                        // Calculate the inDensity/inTargetDensity to scale the image to the desired size.
                        if (!isExactScale) {
                            // BitmapFactory scales by inTargetDensity / inDensity. Pinning one
                            // side at Int.MAX_VALUE keeps the ratio precise. A factor of 0.5 gives
                            // inDensity = Int.MAX_VALUE and inTargetDensity ≈ 1073741823.
                            if (scaleFactor > 1.0) {
                                options.inDensity =
                                    FloatMath.toIntSafe(Int.MAX_VALUE / scaleFactor)
                                options.inTargetDensity = Int.MAX_VALUE
                            } else {
                                options.inDensity = Int.MAX_VALUE
                                options.inTargetDensity =
                                    FloatMath.toIntSafe(Int.MAX_VALUE * scaleFactor)
                            }
                        }
                    }
                }
                // The buffer is closed after this decode, so every peek above must happen before
                // it.
                val decodedBitmap = bufferedSource.use { source ->
                    BitmapFactory.decodeStream(SourceInputStream(source, 1), null, options)
                }

                errorCapturingSource.exception?.let { throw it }
                // A null result here is not an I/O error, since those were rethrown just above.
                checkNotNull(decodedBitmap) {
                    "BitmapFactory returned a null bitmap. " +
                            "Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) " +
                            "as it's not encoded as a valid image format."
                }
                // Matching the display density stops BitmapDrawable from scaling the bitmap a
                // second time when drawn.
                decodedBitmap.density = context.resources.displayMetrics.densityDpi
                var resultBitmap: Bitmap = decodedBitmap

                if (isFlipped || rotationDegrees > 0) {
                    val matrix = Matrix()
                    val centerX = decodedBitmap.width / 2f
                    val centerY = decodedBitmap.height / 2f
                    if (isFlipped) {
                        // The flip is applied before the rotation. Swapping the order mirrors
                        // along the other axis.
                        matrix.postScale(-1f, 1f, centerX, centerY)
                    }
                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }

                    // Update the destination's (0,0) as it may have been translated by postRotate.
                    val rotatedRect = RectF(0f, 0f, decodedBitmap.width.toFloat(), decodedBitmap.height.toFloat())
                    matrix.mapRect(rotatedRect)
                    // Rotating about the centre moves the top-left corner. For 200x100 rotated 90
                    // degrees about (100, 50), the rect becomes left 50, top -50, so it is shifted
                    // by (-50, 50) to start at the origin.
                    if (rotatedRect.left != 0f || rotatedRect.top != 0f) {
                        matrix.postTranslate(-rotatedRect.left, -rotatedRect.top)
                    }
                    // Quarter turns swap the output width and height. Other angles keep the
                    // decoded size.
                    val bitmap = when (rotationDegrees) {
                        90, 270 -> Bitmap.createBitmap(
                            decodedBitmap.height,
                            decodedBitmap.width,
                            decodedBitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                        else -> Bitmap.createBitmap(
                            decodedBitmap.width,
                            decodedBitmap.height,
                            decodedBitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    }
                    val canvas = Canvas(bitmap)
                    canvas.drawBitmap(decodedBitmap, matrix, DefaultPaint.paint)
                    // The decoded bitmap is recycled only after it has been drawn into the new
                    // one.
                    decodedBitmap.recycle()
                    resultBitmap = bitmap
                }
                DecodeResult(
                    drawable = BitmapDrawable(context.resources, resultBitmap),
                    isSampled = options.inSampleSize > 1 || options.inScaled,
                )
            }

            5 -> ComponentActivity.d(target as ComponentActivity)
            6 -> CoroutineLiveData.a(target as CoroutineLiveData<*>)
            7 -> DefaultEncoderProfilesProvider.a(target as DefaultEncoderProfilesProvider)
            8 -> {
                val dialogChooseTemplate = target as DialogChooseTemplate
                // dismissAllowingStateLoss does not throw when called after the host's state has
                // been saved.
                dialogChooseTemplate.dismissAllowingStateLoss()
                (dialogChooseTemplate.viewModel.value as MainViewModel).sourceName = "it_hot"
                val activity = dialogChooseTemplate.activity as? MainActivity
                if (activity != null) {
                    MainActivity.navigateToIap(activity, "it_hot")
                } else {
                    dialogChooseTemplate.navigateTo(R.id.iapFragment)
                }
                Unit
            }

            9 -> {
                val dialogGiftIap = target as DialogGiftIap
                dialogGiftIap.trackEvent("dialog_gift_iap_click")
                (dialogGiftIap.viewModel.value as MainViewModel).sourceName = "box_gift"
                // The dialog is dismissed before navigating. Navigation failures are only printed,
                // so the click never crashes.
                dialogGiftIap.dismiss()
                try {
                    val activity = dialogGiftIap.activity as? MainActivity
                    if (activity != null) {
                        MainActivity.navigateToIap(activity, "box_gift")
                    } else {
                        dialogGiftIap.navigateTo(R.id.iapSecretSaleFragment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }

            10 -> {
                val dialogRankUp = target as DialogRankUp
                dialogRankUp.trackEvent("level_up_screen_ok_click")
                dialogRankUp.dismissAllowingStateLoss()
                // The callback is only checked for presence here, not invoked.
                dialogRankUp.callback?.let { }
                Unit
            }

            11 -> {
                val dialogRequest = target as DialogRequest
                val trim = dialogRequest.binding.edtRequest.text.toString().trim()
                // Request text is checked before the category, so an empty request is reported
                // first even when no category is chosen either.
                if (trim.isEmpty()) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(dialogRequest.context, "Please enter your request", 0).show()
                    Unit
                } else if (dialogRequest.feedbackText == null) {
                    Toast.makeText(dialogRequest.context, "Please select a category", 0).show()
                    Unit
                } else {
                    dialogRequest.logSanitizedEvent("dialog_request_send_click")

                    val lowerCase = dialogRequest.feedbackText?.lowercase(Locale.ROOT)
                    // The category is lowercased and the trimmed text appended: category "Bug"
                    // with text "app crashes" gives "rq_is:bug_text:app crashes".
                    val eventName = "rq_is:" + lowerCase + "_text:" + trim
                    dialogRequest.logSanitizedEvent(eventName)
                    Toast.makeText(dialogRequest.context, "Request sent! Thank you.", 0).show()
                    dialogRequest.dismiss()
                    Unit
                }
            }

            12 -> FirebaseRemoteConfigManager.configHolder(target as FirebaseRemoteConfigManager)
            13 -> {
                val fragmentFullViewItem = target as FragmentFullViewItem
                fragmentFullViewItem.logEventWithVersion("full_view_back_click")
                fragmentFullViewItem.showInterAd()
                Unit
            }

            14 -> GroupableFeature.a(target as GroupableFeature)
            15 -> {
                (target as ImageUploadAdapter).itemClickListener.invoke()
                Unit
            }
            16 -> {
                val languageFragment = target as LanguageFragment
                languageFragment.logEventWithVersion("language_apply_click")
                val preferenceHelper = PreferenceHelper.getInstance()
                var languageCode = ""
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        // Typed preference read, dispatched on the requested value type.
                        val valueType: KClass<*> = String::class
                        when (valueType) {
                            String::class -> languageCode = preferences.getString("LANGUAGE_CODE", "") as String
                            Int::class -> languageCode = preferences.getInt("LANGUAGE_CODE", "" as Int) as String
                            Boolean::class -> languageCode = preferences.getBoolean("LANGUAGE_CODE", "" as Boolean) as String
                            Float::class -> languageCode = preferences.getFloat("LANGUAGE_CODE", "" as Float) as String
                            Long::class -> languageCode = preferences.getLong("LANGUAGE_CODE", "" as Long) as String
                            Set::class -> (preferences.getStringSet("LANGUAGE_CODE", emptySet()) ?: "") as String
                            else -> Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.logError(e, "Error: ", "PreferenceHelper")
                }
                // On API 33 and later the locale goes through the system LocaleManager; earlier
                // versions use AppCompatDelegate.
                if (Build.VERSION.SDK_INT >= 33) {
                    val activity = languageFragment.activity
                    if (activity != null) {
                        val localeManager = activity.getSystemService(LocaleManager::class.java)
                        if (localeManager != null) {
                            localeManager.applicationLocales = LocaleList(Locale.forLanguageTag(languageCode))
                        }
                    }
                } else {
                    AppCompatDelegate.setApplicationLocales(
                        LocaleListCompat.forLanguageTags(languageCode),
                    )
                }
                // The default Locale and the activity configuration are also updated so resources
                // read before recreation already use the new locale.
                val forLanguageTag = Locale.forLanguageTag(languageCode)
                Locale.setDefault(forLanguageTag)
                val activity = languageFragment.activity
                if (activity != null) {
                    val configuration = activity.resources.configuration
                    configuration.setLocale(forLanguageTag)
                    configuration.setLayoutDirection(forLanguageTag)
                    @Suppress("DEPRECATION")
                    activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
                }
                // This runs 200 ms later on the main looper, after the locale changes above.
                Handler(Looper.getMainLooper()).postDelayed(RecordingStartFailureReporter(languageFragment, 24), 200L)
                Unit
            }

            17 -> {
                (target as LeaderBoardFragment).showInterAd()
                Unit
            }
            18 -> {
                val preferenceHelper = PreferenceHelper.getInstance()
                val delayThreshold = 6L
                var value = 0L
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        // Typed preference read, dispatched on the requested value type.
                        val valueType: KClass<*> = Long::class
                        when (valueType) {
                            String::class -> value = preferences.getString("HOME_START_SHOW_INTER_TIME", value as String) as Long
                            Int::class -> value = preferences.getInt("HOME_START_SHOW_INTER_TIME", value as Int) as Long
                            Boolean::class -> value = preferences.getBoolean("HOME_START_SHOW_INTER_TIME", value as Boolean) as Long
                            Float::class -> value = preferences.getFloat("HOME_START_SHOW_INTER_TIME", value as Float) as Long
                            Long::class -> value = preferences.getLong("HOME_START_SHOW_INTER_TIME", 0L)
                            Set::class -> (preferences.getStringSet("HOME_START_SHOW_INTER_TIME", emptySet()) ?: value) as Long
                            else -> Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.logError(e, "Error: ", "PreferenceHelper")
                }
                // Each unit above 6 adds one second. A stored 10 gives 4000 ms, and anything up to
                // 6 posts with no delay.
                val delay = if (value > delayThreshold) 1000L * (value - delayThreshold) else 0L
                val mainActivity = target as MainActivity
                mainActivity.handlerLazy.value.postDelayed(PostRunnable(mainActivity, 0), delay)
                Unit
            }

            19 -> {
                val musicFragment = target as MusicFragment
                musicFragment.logEventWithVersion("music_done_click")
                (musicFragment.viewModel.value as MusicViewModel).setMusicData(musicFragment.currentMusic)
                musicFragment.isStopped = true
                musicFragment.showInterAd()
                Unit
            }

            20 -> {
                val recordListAdapter = target as RecordListAdapter
                recordListAdapter.itemClickListener.invoke()
                Unit
            }

            21 -> NativeAdMob.onFullCloseCallback(target as NativeAdMob)
            22 -> NativeResumeDialogFragment.onContinueClicked(target as NativeResumeDialogFragment)
            23 -> NavBackStackEntry.a(target as NavBackStackEntry)
            24 -> NavDestinationImpl.b(target as String)
            25 -> NavHostFragment.e(target as NavHostFragment)
            26 -> PolymorphicSerializer.a(target as PolymorphicSerializer<*>)
            27 -> {
                val postDetailFragment = target as PostDetailFragment
                postDetailFragment.logEventWithVersion("post_detail_back_click")
                postDetailFragment.showInterAd()
                Unit
            }

            28 -> SavedStateHandlesProvider.a(target as ViewModelStoreOwner)
            else -> SavedStateRegistryController.Companion.a(target as SavedStateRegistryOwner)
        }
}
