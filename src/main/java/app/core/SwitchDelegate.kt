package app.core

import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.resolutionselector.ResolutionFilter
import androidx.camera.lifecycle.LifecycleCameraProvider
import androidx.camera.video.internal.encoder.EncoderImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.example.baseproject.presentation.screen.main.profile.EditProfileFragment
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.my.target.InstreamResearch
import com.my.target.instreamads.InstreamAd
import com.my.target.instreamads.InstreamAudioAd
import com.my.target.m
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.NativeAppwallAd
import com.my.target.nativeads.NativeBannerAd
import com.sdk.android_xcore.iaa.GoogleMobileAdsConsentManager
import com.sdk.android_xcore.iaa.ui.NativeFullDialogFragment
import java.io.IOException
import kotlin.text.Charsets

/**
 * Shared callback implementation; [kind] selects which target type and forwarding call is used.
 */
class SwitchDelegate(val target: Any?, val kind: Int) : ActivityResultCallback<Any?>, Function<Any?, Any?>,
    SeekTimeConverter, PayloadTransformer, ListenerEvent,
    BinarySearchSeeker.SeekTimestampConverter, ReorderingBufferQueue.OutputConsumer, Continuation<Any?, Any?>,
    ConsentInformation.OnConsentInfoUpdateFailureListener, ImageAnalysis.Analyzer, ResolutionFilter,
    InputConnectionCompat.OnCommitContentListener, com.my.target.l.b, com.my.target.i3.b,
    CallbackToFutureAdapter.Resolver<Any?>, CanvasCompat.CanvasOperation, CodecScoreProvider, ImpressionListener,
    KeyedListMapper, com.my.target.g7.b,
    OnApplyWindowInsetsListener, NavigationBarView.OnItemSelectedListener {

    /**
     * The kind picks the receiver. 16, 17, 18, 24 and 26 each cast target and response to their
     * own pair of types, and any other kind goes to the static NativeBannerAd call. A kind that
     * does not match target's real type fails with ClassCastException.
     */
    override fun a(response: com.my.target.q?, error: m?) {
        when (kind) {
            16 -> (target as InstreamAd).a(response as com.my.target.x2?, error)
            17 -> (target as InstreamAudioAd).a(response as com.my.target.f3?, error)
            18 -> (target as InstreamResearch).a(response as com.my.target.k3?, error)
            24 -> (target as NativeAd).a(response as com.my.target.z6?, error)
            26 -> (target as NativeAppwallAd).a(response as com.my.target.j7?, error)
            else -> NativeBannerAd.a(target as NativeBannerAd, response as com.my.target.z6?, error)
        }
    }

    /**
     * kind is not read here. Every instance treats target as a TransformOwner and maps the list
     * with a KeyedItemFunction built from the owner's transformer and this key.
     */
    override fun a(key: Any?, values: Any?): Any? {
        val owner = target as TransformOwner
        val list = values as List<Any?>?
        val transformer = owner.transformer
        return com.google.common.collect.O.l(list, KeyedItemFunction(transformer, key))
    }

    override fun analyze(image: ImageProxy) {
        ImageAnalysis.c(target as ImageAnalysis.Analyzer, image)
    }

    /**
     * Kind 1 passes a Long to the EncoderImpl target. Kind 2 encodes a SessionEvent. Every other
     * kind goes to LifecycleCameraProvider with target as a ProviderTransform.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            1 -> {
                val longValue = input as Long
                return EncoderImpl.o(target as EncoderImpl, longValue)
            }
            2 -> {
                val event = input as SessionEvent
                // The event is logged in its encoded form and returned as UTF-8 bytes, so the
                // logged text and the returned payload match.
                val encoded: String = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event: $encoded")
                return encoded.toByteArray(Charsets.UTF_8)
            }
            else -> return LifecycleCameraProvider.Companion.b(target as ProviderTransform, input)
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return LiveDataObservable.c(target as LiveDataObservable<Any?>, completer)
    }

    override fun consume(presentationTimeUs: Long, seiBuffer: ParsableByteArray) {
        FragmentedMp4Extractor.c(target as FragmentedMp4Extractor, presentationTimeUs, seiBuffer)
    }

    override fun filter(supportedSizes: List<Size>, rotationDegrees: Int): List<Size> {
        return ImageAnalysis.d(target as Size, supportedSizes, rotationDegrees)
    }

    /**
     * The score is 1 only when the codec's MIME type equals the sample MIME type or its
     * alternative, and the codec also reports the format as supported. Otherwise the score is 0.
     */
    override fun getScore(candidate: Any?): Int {
        val codecInfo = candidate as CodecInfo
        val format = target as TrackFormat
        val sampleMimeType = format.sampleMimeType
        val codecMimeType = codecInfo.mimeType
        val mimeTypeMatches =
            codecMimeType == sampleMimeType || codecMimeType == CodecUtil.getAlternativeSampleMimeType(format)
        return if (mimeTypeMatches && codecInfo.isFormatSupported(format, false)) 1 else 0
    }

    /**
     * Kinds 3 and 5 both report playback params. Kind 3 passes target itself, while kind 5 reads
     * them from the holder's current playbackInfo when this runs. Kinds outside 3 to 6 report a
     * PlayerEvent.
     */
    override fun invoke(listener: Any?) {
        val playerListener = listener as PlayerListener
        when (kind) {
            3 -> playerListener.onPlaybackParamsChanged(target as PlaybackParams)
            4 -> playerListener.onTrackStateChanged(target as TrackState)
            5 -> playerListener.onPlaybackParamsChanged((target as PlayerStateHolder).playbackInfo.playbackParams)
            6 -> playerListener.onMetadata(target as Metadata)
            else -> playerListener.onPlayerEvent(target as PlayerEvent)
        }
    }

    /**
     * A null result leaves the avatar and avatarUri unchanged.
     */
    override fun onActivityResult(result: Any?) {
        val fragment = target as EditProfileFragment
        val uri = result as Uri?
        if (uri != null) {
            try {
                // takePersistableUriPermission throws a SecurityException when no persistable
                // grant was offered for this URI. Any failure is ignored, so the avatar is still
                // updated and only later access to the URI is affected.
                fragment.requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
            }

            // avatarUri is assigned before updateAvatar runs, and both get the same string.
            fragment.updateAvatar(uri.toString().also { fragment.avatarUri = it })
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return NativeFullDialogFragment.c(target as NativeFullDialogFragment, view, insets)
    }

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(target as View, inputContentInfo, flags, opts)
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        GoogleMobileAdsConsentManager.a(target as GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener, error)
    }

    override fun onImpression(view: View?) {
        com.vungle.ads.NativeAd.d(target as com.vungle.ads.NativeAd, view)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.e(target as NavController, item)
    }

    override fun run(canvas: Canvas) {
        MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
    }

    /**
     * getResult(IOException::class.java) rethrows an IOException failure directly. A null bundle
     * is reported as SERVICE_NOT_AVAILABLE.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // The checks run in order. A registration_id wins, then an unregistered value. Only when
        // both are absent is the error examined.
        var token = result.getString("registration_id")
        if (token == null) {
            token = result.getString("unregistered")
            if (token == null) {
                val error = result.getString("error")
                // "RST" is turned into INSTANCE_ID_RESET. Any other error string becomes the
                // exception message unchanged.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // The response had none of the three keys, so it is logged with a stack trace and
                // treated as the service being unavailable.
                Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }

    /**
     * Kind 8 converts microseconds to a sample index, clamped to 0..totalSamples-1. For example,
     * 1,500,000 µs at 44,100 Hz gives 66,150. Any other kind delegates to FlacStreamMetadata.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        when (kind) {
            8 -> {
                val streamInfo = target as FlacStreamInfo
                return MathUtils.constrainValue(
                    timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L
                )
            }
            else -> return (target as FlacStreamMetadata).getSampleNumber(timeUs)
        }
    }
}
