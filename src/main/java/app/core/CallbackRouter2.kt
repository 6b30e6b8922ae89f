package app.core

import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.core.ImageCapture
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.work.ListenableWorker
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay
import com.unity3d.services.ads.token.INativeTokenGeneratorListener
import com.unity3d.services.ads.token.InMemoryTokenStorage
import java.io.InputStream
import java.io.ObjectInputStream
import java.util.UUID
import java.util.concurrent.ExecutorService

/**
 * Shared dispatch for multiple callback interfaces implemented by a single object;
 * [kind] selects the variant where a method has several.
 */
class CallbackRouter2(val kind: Int) :
    Continuation<Any?, Any?>,
    ComponentRegistrarHolder,
    ComponentFactoryHolder,
    ContinuationHolder,
    SuccessContinuation<Any?, Any?>,
    ValueTransformer,
    ExoMediaDrm.Provider,
    ActivityResultCallback<Any?>,
    ResultRouter,
    Id3Decoder.FramePredicate,
    Function<Any?, Any?>,
    INativeTokenGeneratorListener,
    TabLayoutMediator.TabConfigurationStrategy,
    CallbackToFutureAdapter.Resolver<Any?>,
    Consumer<Any?>,
    LoudnessCodecController.LoudnessParameterUpdateListener {

    override fun then(task: Task<Any?>): Any? = -1

    /**
     * Every kind resolves to an already-completed Task holding null. The cast only checks the
     * input type and throws ClassCastException for anything else.
     */
    override fun then(r: Any?): Task<Any?> = when (kind) {
        8 -> { @Suppress("UNCHECKED_CAST") val reader = r as DataEntry; Tasks.forResult(null) }
        else -> { @Suppress("UNCHECKED_CAST") val stepResult = r as FirstStepResult; Tasks.forResult(null) }
    }

    /**
     * Each call delegates with the given scheme UUID, so no drm instance is kept here between
     * calls.
     */
    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm = FrameworkMediaDrm.b(uuid)

    /**
     * The input must be a List. Any other type fails the cast before the delegate is reached.
     */
    override fun apply(i: Any?): Any? { @Suppress("UNCHECKED_CAST") val srcList = i as List<*>; return ImageCapture.e(srcList) }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? = ListenableWorker.a(completer)

    /**
     * The kind picks the registrar entry. Kind 6 is the only one sent to the installations
     * registrar, and any unlisted kind falls through to FirebaseSessionsRegistrar.b.
     */
    override fun createComponent(container: AdSessionContext): Any? = when (kind) {
        11 -> FirebaseSessionsRegistrar.f(container)
        12 -> FirebaseSessionsRegistrar.e(container)
        13 -> FirebaseSessionsRegistrar.d(container)
        14 -> FirebaseSessionsRegistrar.c(container)
        6 -> FirebaseInstallationsRegistrar.a(container)
        15 -> FirebaseSessionsRegistrar.a(container)
        else -> FirebaseSessionsRegistrar.b(container)
    }

    /**
     * Kind 22 rejects every frame whatever its arguments. Other kinds delegate all five values
     * unchanged.
     */
    override fun evaluate(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Boolean = when (kind) {
        22 -> false
        else -> Id3Decoder.a(i, i2, i3, i4, i5)
    }

    /**
     * Kind 18 rebuilds a Format2 field by field, and every other kind decodes EmptyOptions. Any
     * key missing from the bundle takes its value from Format2.DEFAULT.
     */
    override fun fromBundle(bundle: Bundle): Bundleable = when (this.kind) {
        18 -> {
            val builder = FormatBuilder()
            if (bundle != null) {
                val classLoader = ListConverter::class.java.classLoader
                val value = BinarySearch.value
                // The class loader is set before any getParcelable call so the Metadata and
                // DrmInitData parcelables are unmarshalled with it.
                bundle.classLoader = classLoader
            }
            val format2 = Format2.DEFAULT
            builder.id = bundle.getString(Format2.FIELD_ID) ?: format2.id
            builder.label = bundle.getString(Format2.FIELD_LABEL) ?: format2.label
            builder.language = bundle.getString(Format2.FIELD_LANGUAGE) ?: format2.language
            builder.selectionFlags = bundle.getInt(Format2.FIELD_SELECTION_FLAGS, format2.selectionFlags)
            builder.roleFlags = bundle.getInt(Format2.FIELD_ROLE_FLAGS, format2.roleFlags)
            builder.averageBitrate = bundle.getInt(Format2.FIELD_AVERAGE_BITRATE, format2.averageBitrate)
            builder.peakBitrate = bundle.getInt(Format2.FIELD_PEAK_BITRATE, format2.peakBitrate)
            builder.codecs = bundle.getString(Format2.FIELD_CODECS) ?: format2.codecs
            builder.metadata = bundle.getParcelable<Metadata>(Format2.FIELD_METADATA) ?: format2.metadata
            builder.containerMimeType = bundle.getString(Format2.FIELD_CONTAINER_MIME_TYPE) ?: format2.containerMimeType
            builder.sampleMimeType = bundle.getString(Format2.FIELD_SAMPLE_MIME_TYPE) ?: format2.sampleMimeType
            builder.maxInputSize = bundle.getInt(Format2.FIELD_MAX_INPUT_SIZE, format2.maxInputSize)
            // Initialization data sits under consecutive keys whose index suffix is base 36, so
            // index 10 reads "_a" and index 36 reads "_10". Reading stops at the first missing
            // index, which drops any entries after a gap.
            val accumulator = ArrayList<ByteArray>()
            var wrapAdapterholder = 0
            while (true) {
                val byteArr = bundle.getByteArray(Format2.FIELD_INITIALIZATION_DATA + "_" + wrapAdapterholder.toString(36))
                if (byteArr == null) break
                accumulator.add(byteArr)
                wrapAdapterholder++
            }
            builder.initializationData = accumulator
            // DrmInitData and projection data have no default, so they stay null when absent.
            builder.drmInitData = bundle.getParcelable<DrmInitData>(Format2.FIELD_DRM_INIT_DATA)
            builder.subsampleOffsetUs = bundle.getLong(Format2.FIELD_SUBSAMPLE_OFFSET_US, format2.subsampleOffsetUs)
            builder.width = bundle.getInt(Format2.FIELD_WIDTH, format2.width)
            builder.height = bundle.getInt(Format2.FIELD_HEIGHT, format2.height)
            builder.frameRate = bundle.getFloat(Format2.FIELD_FRAME_RATE, format2.frameRate)
            builder.rotationDegrees = bundle.getInt(Format2.FIELD_ROTATION_DEGREES, format2.rotationDegrees)
            builder.pixelWidthHeightRatio = bundle.getFloat(Format2.FIELD_PIXEL_WIDTH_HEIGHT_RATIO, format2.pixelWidthHeightRatio)
            builder.projectionData = bundle.getByteArray(Format2.FIELD_PROJECTION_DATA)
            builder.stereoMode = bundle.getInt(Format2.FIELD_STEREO_MODE, format2.stereoMode)
            // Color info is replaced only when a nested bundle is present. Otherwise the builder
            // keeps its own value.
            val b = bundle.getBundle(Format2.FIELD_COLOR_INFO)
            if (b != null) builder.colorInfo = ColorSettings.CREATOR.fromBundle(b) as ColorSettings
            builder.channelCount = bundle.getInt(Format2.FIELD_CHANNEL_COUNT, format2.channelCount)
            builder.sampleRate = bundle.getInt(Format2.FIELD_SAMPLE_RATE, format2.sampleRate)
            builder.pcmEncoding = bundle.getInt(Format2.FIELD_PCM_ENCODING, format2.pcmEncoding)
            builder.encoderDelay = bundle.getInt(Format2.FIELD_ENCODER_DELAY, format2.encoderDelay)
            builder.encoderPadding = bundle.getInt(Format2.FIELD_ENCODER_PADDING, format2.encoderPadding)
            builder.accessibilityChannel = bundle.getInt(Format2.FIELD_ACCESSIBILITY_CHANNEL, format2.accessibilityChannel)
            builder.tileCountHorizontal = bundle.getInt(Format2.FIELD_TILE_COUNT_HORIZONTAL, format2.tileCountHorizontal)
            builder.tileCountVertical = bundle.getInt(Format2.FIELD_TILE_COUNT_VERTICAL, format2.tileCountVertical)
            builder.cryptoType = bundle.getInt(Format2.FIELD_CRYPTO_TYPE, format2.cryptoType)
            Format2(builder)
        }
        else -> {
            // A missing type field reads as -1, so it fails the check against 0 just as a wrong
            // type does.
            Assertions.checkArgument(bundle.getInt(BundleTypeKey.FIELD_TYPE, -1) == 0)
            // Without the has-value flag the no-argument form is built. With the flag set, a
            // missing value reads as false.
            if (bundle.getBoolean(EmptyOptions.FIELD_HAS_VALUE, false)) EmptyOptions(bundle.getBoolean(EmptyOptions.FIELD_VALUE, false)) else EmptyOptions()
        }
    }

    override fun onActivityResult(result: Any?) { FullScreenWebViewDisplay.e(result as ActivityResult) }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only positions 0 and 1 get a title. Any later tab is labelled with an empty string.
        tab.setText(when (position) {
            0 -> "Speed Run"
            1 -> "Level"
            else -> ""
        })
    }

    override fun onLoudnessParameterUpdate(bundle: Bundle?): Bundle? = LoudnessCodecController.LoudnessParameterUpdateListener.a(bundle)

    override fun onReady(s: String) { InMemoryTokenStorage.a(s) }

    override fun provideObjectInputStream(input: InputStream): ObjectInputStream = ObjectStreamFactory.create(input)

    /**
     * The executor is shut down without waiting for queued work to finish.
     */
    override fun accept(t: Any?) { (t as ExecutorService).shutdown() }
}
