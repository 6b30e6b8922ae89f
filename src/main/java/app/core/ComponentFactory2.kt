package app.core

import android.graphics.Bitmap
import android.media.MediaCodecList
import android.util.Log
import com.airbnb.lottie.parser.moshi.JsonReader
import com.google.gson.internal.LinkedTreeMap
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.Executor
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sin
import kotlinx.coroutines.asCoroutineDispatcher
import okio.ByteString

class ComponentFactory2(val kind: Int) : EncoderConfigurator, ComponentFactoryHolder, Provider2, BitmapPool, CloseableHolder, StartCallback, FloatParser, StepCallback, ClosableProvider, ObjectFactory, Scheduler, Filter, Sampler {
    override fun inputStreamClass(): Class<*> = java.io.InputStream::class.java

    companion object {
        fun allocateFloatBuffer(capacity: Int): FloatBuffer {
            // Each float takes 4 bytes, so capacity above Int.MAX_VALUE / 4 overflows. The buffer
            // is direct and in native byte order, as OpenGL ES and other native consumers require.
            return ByteBuffer.allocateDirect(capacity * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        /**
         * This returns the first encoder in MediaCodecList order that lists the AAC MIME type,
         * matched case-insensitively, or null if no encoder does.
         */
        fun findAacEncoderName(): String? {
            val codecCount = MediaCodecList.getCodecCount()
            for (i in 0 until codecCount) {
                val info = MediaCodecList.getCodecInfoAt(i)
                if (info.isEncoder) {
                    for (type in info.supportedTypes) {
                        if (type.equals("audio/mp4a-latm", ignoreCase = true)) {
                            Log.d("AudioEncoderCore", "Found audio codec: ${info.name}")
                            return info.name
                        }
                    }
                }
            }
            return null
        }
        fun String.decodeBase64(): ByteString? {
            // Handle padding and line breaks by skipping them
            var limit = length
            // Only trailing '=' padding and trailing whitespace are cut off here. An '=' anywhere
            // before the last real character hits the else branch below, so the whole decode
            // returns null.
            while (limit > 0 && (this[limit - 1] == '=' || this[limit - 1] == '\n' || this[limit - 1] == '\r' || this[limit - 1] == ' ' || this[limit - 1] == '\t')) {
                limit--
            }

            // The output size is an upper bound: every remaining char counts as 6 bits, including
            // inner whitespace that is skipped later. For example, "TWFu" gives 4 * 6 / 8 = 3
            // bytes. The Long math keeps limit * 6 from overflowing Int on very long input.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0 until limit) {
                val c = this[pos]
                val bits: Int
                // Both the standard alphabet ('+', '/') and the URL-safe one ('-', '_') are
                // accepted, even mixed in one string. Any other character makes the result null
                // rather than throwing.
                when (c) {
                    in 'A'..'Z' -> bits = c - 'A'
                    in 'a'..'z' -> bits = c - 'a' + 26
                    in '0'..'9' -> bits = c - '0' + 52
                    '+', '-' -> bits = 62
                    '/', '_' -> bits = 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }
                // Append this char's 6 bits to the word.
                word = word shl 6 or bits
                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                inCount++
                if (inCount % 4 == 0) {
                    // The word keeps shifting left and its old high bits fall off the Int. That is
                    // harmless because only the low 24 bits, the last four chars, are ever
                    // emitted.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }
            // Inner whitespace does not count toward inCount, so the remainder reflects only real
            // alphabet chars. An empty or all-padding string reaches here with 0 and yields an
            // empty ByteString.
            when (inCount % 4) {
                1 -> {
                    // We read 1 char followed by "===". But 6 bits is a truncated byte!
                    return null
                }
                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }
            // If we sized our out byte array perfectly, we're complete. Otherwise copy to a shorter
            // array.
            return ByteString(
                if (outCount == out.size) {
                    out
                } else {
                    out.copyOf(outCount)
                },
            )
        }
        fun String.decodeHex(): ByteString {
            // Odd-length input throws IllegalArgumentException. Each pair becomes one byte with
            // the first digit high, so "0aff" gives 0x0A and 0xFF (stored as -1).
            require(length % 2 == 0) { "Unexpected hex string: $this" }
            val result = ByteArray(length / 2)
            for (i in result.indices) {
                val d1 = HexDigits.decodeHexDigit(this[i * 2]) shl 4
                val d2 = HexDigits.decodeHexDigit(this[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }
        // Emits one stroke per visible layer through [runnable].
        fun renderWaveLayers(
            phase: Float,
            layer: Float,
            baseline: Float,
            elevation: Float,
            waveSpeed: Float,
            pulseSpeed: Float,
            runnable: DrawCallback
        ) {
            val isEdge = abs(layer) < 0.1f && elevation > 0f
            // Edge layers always get 10 strokes. Otherwise |sin| * 4 truncates to 0..4, giving 5
            // to 9 strokes, and 9 only when the sine is exactly ±1.
            val layerCount = if (isEdge) 10 else (sin((elevation * 54f + layer * 132f).toDouble()).toFloat().absoluteValue * 4f).toInt() + 5
            // Edge layers use a fixed width of 55. Other widths vary with layer between 35 and 60.
            val layerWidth = if (isEdge) 55f else sin((layer * 50f).toDouble()).toFloat().absoluteValue * 25f + 35f
            // This scales stroke amplitude by a factor between 0.8 and 1.2.
            val densityBoost = sin((elevation * 10f + layer * 20f).toDouble()).toFloat() * 0.2f + 1f
            val cA = floatArrayOf(0.02f, 0.25f, 0.05f, 0.60f)
            val cB = floatArrayOf(0.25f, 0.85f, 0.20f, 1.00f)
            val cC = floatArrayOf(0.15f, 0.25f, 0.05f, 0.60f)
            val cD = floatArrayOf(0.85f, 0.90f, 0.15f, 1.00f)
            for (i in 0 until layerCount) {
                val progress = if (layerCount > 1) i.toFloat() / (layerCount - 1) else 0.5f
                // Strokes are spread evenly and symmetrically from +layerWidth/2 down to
                // -layerWidth/2. For example, 5 strokes of width 40 sit at offsets 20, 10, 0, -10,
                // -20.
                val offset = (0.5f - progress) * layerWidth
                val index = i.toFloat()
                val pulsePhase = index * 20.0f + (elevation * 5.0f + layer * 10.0f)
                val waveAmp = (sin(pulsePhase.toDouble()).toFloat() * 0.4f + 1.0f) * pulseSpeed * densityBoost
                // This stays 1 until phase passes 0.5 + 0.3 * |layer|, then falls linearly to 0
                // over one more unit of phase. For layer 0, no stroke shows while phase <= 0.5,
                // and strokes reach full size at phase 1.5.
                val radialFade = 1f - RangeUtils.clamp(phase - (abs(layer) * 0.3f + 0.5f), 0f, 1f)
                val waveScale = 1.6f * waveAmp * (1f - radialFade * radialFade)
                // Because of this skip, a call early in the phase range, or one with a
                // non-positive pulseSpeed, emits nothing at all.
                if (waveScale <= 0.01f) continue
                val xPos = waveSpeed + offset + MathUtils3.mapRange(elevation, 0.5f, 1.5f, sin((((i % 3) * 0.5f + 2.0f) * phase + (index * 1.5f + layer)).toDouble()).toFloat())
                val half = layerCount / 2.0f
                val depth = (index - half) * 0.04f
                // Strokes in the first half lean one way and those in the second half the other.
                // The middle stroke of an odd count (index == half) is never reached, since half
                // ends in .5 for odd counts.
                val zBias = if (index < half) 1f else -1f
                val turb = sin((pulsePhase * 3.14f).toDouble()).toFloat() * 0.5f + 0.5f
                // Cubing pushes most values toward 0, so only phases near a sine peak move the
                // colours far from their first operands.
                val wave = turb * turb * turb
                val colorStart = floatArrayOf(Interpolation.lerp(cC[0], cA[0], wave, cA[0]), Interpolation.lerp(cC[1], cA[1], wave, cA[1]),
                    Interpolation.lerp(cC[2], cA[2], wave, cA[2]), cA[3])
                val colorEnd = floatArrayOf(
                    Interpolation.lerp(cD[0], cB[0], wave, cB[0]),
                    Interpolation.lerp(cD[1], cB[1], wave, cB[1]),
                    Interpolation.lerp(cD[2], cB[2], wave, cB[2]),
                    cB[3]
                )
                runnable.invoke(layer + depth, baseline, index * 0.005f + elevation, waveAmp * 0.12f * zBias, waveScale, xPos, 5.0f, 0.0f, colorStart, colorEnd, 4, -0.5f)
            }
        }

        val ENCODING_FACTORY: ComponentFactory2 = ComponentFactory2(1)
        val BITMAP_FACTORY: ComponentFactory2 = ComponentFactory2(2)
        val STREAM_FACTORY: ComponentFactory2 = ComponentFactory2(3)
        val SCHEDULER_FACTORY: ComponentFactory2 = ComponentFactory2(4)
        val BITMAP_POOL_FACTORY: ComponentFactory2 = ComponentFactory2(5)
        val MAP_FACTORY: ComponentFactory2 = ComponentFactory2(6)
        val REQUEST_DATA_FACTORY: ComponentFactory2 = ComponentFactory2(7)
        val PARSER_FACTORY: ComponentFactory2 = ComponentFactory2(8)
        lateinit var sharedInstance: CacheConfig
        fun String.encodeUtf8(): ByteString {
            val byteString = ByteString(toByteArray(Charsets.UTF_8))
            // The source string is kept on the ByteString so reading it back as UTF-8 text needs
            // no decoding.
            byteString.utf8 = this
            return byteString
        }
        fun ByteArray.toByteString(): ByteString {
            val byteCount = size
            OffsetChecks.checkOffsetAndCount(size, 0, byteCount)
            return ByteString(ArrayRanges.copyOfRange(this, 0, byteCount))
        }
        fun bitrateForLevel(qualityLevel: Int): Int {
            // Levels 6 and 18 share one bitrate. Any level not listed throws
            // IllegalArgumentException with no message.
            return when (qualityLevel) {
                5     -> 80_000
                6, 18 -> 768_000
                7     -> 192_000
                8     -> 2_250_000
                9     -> 40_000
                10    -> 100_000
                11    -> 16_000
                12    -> 7_000
                14    -> 3_062_500
                15    -> 8_000
                16    -> 256_000
                17    -> 336_000
                20    -> 63_750
                else  -> throw IllegalArgumentException()
            }
        }

    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(args: Any?): Any? = when (kind) {
        // Kind 20 takes exactly four arguments and every other kind takes nine. A wrong length
        // fails with IllegalArgumentException before any element is read.
        20   -> {
            val array = args as Array<Any?>
            require(array.size == 4) {
                "Array of size 4 expected but got ${array.size}"
            }
            val value0 = array[0]
            val value1 = array[1]
            val value2 = array[2]
            val value3 = array[3]

            throw NullPointerException()
        }
        else -> {
            val array = args as Array<Any?>
            require(array.size == 9) {
                "Array of size 9 expected but got ${array.size}"
            }
            val value0 = array[0]
            val value1 = array[1]
            val value2 = array[2]
            val value3 = array[3]
            val value4 = array[4]
            val value5 = array[5]
            val value6 = array[6]
            val value7 = array[7]
            val value8 = array[8]
            throw NullPointerException()
        }
    }

    override fun create(): Any = ProvidedComponent()

    override fun configure(fn: EncoderRegistry) {
        when (kind) {
            // Kind 1 (ENCODING_FACTORY) registers the report encoders, each for both the interface
            // and its value class. Every other kind registers the log encoder set instead.
            1    -> {
                fn.registerEncoder(ReportBatch::class.java, ReportBatchEncoder)
                fn.registerEncoder(ReportBatchValue::class.java, ReportBatchEncoder)
                fn.registerEncoder(ReportRequest::class.java, ReportRequestEncoder)
                fn.registerEncoder(ReportRequestValue::class.java, ReportRequestEncoder)
                fn.registerEncoder(ReportClient::class.java, ReportClientEncoder)
                fn.registerEncoder(ReportClientValue::class.java, ReportClientEncoder)
                fn.registerEncoder(ReportDevice::class.java, ReportDeviceEncoder)
                fn.registerEncoder(ReportDeviceValue::class.java, ReportDeviceEncoder)
                fn.registerEncoder(ReportEvent::class.java, ReportEventEncoder)
                fn.registerEncoder(ReportEventValue::class.java, ReportEventEncoder)
                fn.registerEncoder(ComplianceData::class.java, ComplianceDataEncoder)
                fn.registerEncoder(ComplianceDataValue::class.java, ComplianceDataEncoder)
                fn.registerEncoder(ReportContext::class.java, ReportContextEncoder)
                fn.registerEncoder(ReportContextValue::class.java, ReportContextEncoder)
                fn.registerEncoder(ReportRequestContext::class.java, ReportRequestContextEncoder)
                fn.registerEncoder(ReportRequestContextValue::class.java, ReportRequestContextEncoder)
                fn.registerEncoder(ReportConnection::class.java, ReportConnectionEncoder)
                fn.registerEncoder(ReportConnectionValue::class.java, ReportConnectionEncoder)
                fn.registerEncoder(ReportTags::class.java, ReportTagsEncoder)
                fn.registerEncoder(ReportTagsValue::class.java, ReportTagsEncoder)
                return
            }
            else -> {
                fn.registerEncoder(SessionLog::class.java, SessionLogEncoder)
                fn.registerEncoder(DeviceLog::class.java, DeviceLogEncoder)
                fn.registerEncoder(Hashing::class.java, HashingEncoder)
                fn.registerEncoder(ModelLog::class.java, ModelLogEncoder)
                fn.registerEncoder(PipelineLog::class.java, PipelineLogEncoder)
                fn.registerEncoder(InputLog::class.java, InputLogEncoder)
                fn.registerEncoder(FrameUtils::class.java, FrameUtilsEncoder)
                fn.registerEncoder(OutputLog::class.java, OutputLogEncoder)
                fn.registerEncoder(TimingLog::class.java, TimingLogEncoder)
                fn.registerEncoder(LatencyLog::class.java, LatencyLogEncoder)
                fn.registerEncoder(ErrorLog::class.java, ErrorLogEncoder)
                fn.registerEncoder(OptionLog::class.java, OptionLogEncoder)
                fn.registerEncoder(ConfigLog::class.java, ConfigLogEncoder)
                fn.registerEncoder(StageLog::class.java, StageLogEncoder)
                fn.registerEncoder(TaskLog::class.java, TaskLogEncoder)
                fn.registerEncoder(EntryPointResolver::class.java, EntryPointResolverEncoder)
                fn.registerEncoder(BatchLog::class.java, BatchLogEncoder)
                fn.registerEncoder(CacheLog::class.java, CacheLogEncoder)
                fn.registerEncoder(ListValidators::class.java, ListValidatorsEncoder)
                fn.registerEncoder(DownloadLog::class.java, DownloadLogEncoder)
                fn.registerEncoder(UploadLog::class.java, UploadLogEncoder)
                fn.registerEncoder(EventTrackerFactory::class.java, EventTrackerFactoryEncoder)
                fn.registerEncoder(StorageLog::class.java, StorageLogEncoder)
                fn.registerEncoder(Preconditions2::class.java, Preconditions2Encoder)
                fn.registerEncoder(Preconditions4::class.java, Preconditions4Encoder)
                fn.registerEncoder(Preconditions3::class.java, Preconditions3Encoder)
                fn.registerEncoder(MemoryLog::class.java, MemoryLogEncoder)
                fn.registerEncoder(ThreadLog::class.java, ThreadLogEncoder)
                fn.registerEncoder(RandomFactory::class.java, RandomFactoryEncoder)
                fn.registerEncoder(QueueLog::class.java, QueueLogEncoder)
                fn.registerEncoder(AvatarLoader::class.java, AvatarLoaderEncoder)
                fn.registerEncoder(ListUtils::class.java, ListUtilsEncoder)
                fn.registerEncoder(FrameLog::class.java, FrameLogEncoder)
                fn.registerEncoder(ImageLog::class.java, ImageLogEncoder)
                fn.registerEncoder(ErrorLogger::class.java, ErrorLoggerEncoder)
                fn.registerEncoder(BufferLog::class.java, BufferLogEncoder)
                fn.registerEncoder(SignHandResolver::class.java, SignHandResolverEncoder)
                fn.registerEncoder(ShaderLoader::class.java, ShaderLoaderEncoder)
                fn.registerEncoder(LabelLog::class.java, LabelLogEncoder)
                fn.registerEncoder(ScoreLog::class.java, ScoreLogEncoder)
                fn.registerEncoder(PreferenceUtil::class.java, PreferenceUtilEncoder)
                fn.registerEncoder(RegionLog::class.java, RegionLogEncoder)
                fn.registerEncoder(SampleLog::class.java, SampleLogEncoder)
                fn.registerEncoder(MetricLog::class.java, MetricLogEncoder)
                fn.registerEncoder(CounterLog::class.java, CounterLogEncoder)
                fn.registerEncoder(FeatureLog::class.java, FeatureLogEncoder)
                fn.registerEncoder(PlatformLog::class.java, PlatformLogEncoder)
                fn.registerEncoder(StreamUtils::class.java, StreamUtilsEncoder)
                fn.registerEncoder(RuntimeLog::class.java, RuntimeLogEncoder)
                fn.registerEncoder(Preconditions6::class.java, Preconditions6Encoder)
                fn.registerEncoder(CloseableUtils::class.java, CloseableUtilsEncoder)
                fn.registerEncoder(LibraryLog::class.java, LibraryLogEncoder)
                fn.registerEncoder(VersionLog::class.java, VersionLogEncoder)
                fn.registerEncoder(LocaleLog::class.java, LocaleLogEncoder)
                fn.registerEncoder(DurationComparator::class.java, DurationComparatorEncoder)
                fn.registerEncoder(LanguageLog::class.java, LanguageLogEncoder)
                fn.registerEncoder(NetworkLog::class.java, ThrowingEncoder)
                fn.registerEncoder(BillingManager::class.java, BillingManagerEncoder)
                fn.registerEncoder(PairFactory::class.java, PairFactoryEncoder)
                fn.registerEncoder(InstanceHolder::class.java, NestedThrowingEncoder)
                fn.registerEncoder(BatteryLog::class.java, BatteryLogEncoder)
                fn.registerEncoder(PowerLog::class.java, PowerLogEncoder)
                fn.registerEncoder(ThermalLog::class.java, ThermalLogEncoder)
                fn.registerEncoder(SensorLog::class.java, SensorLogEncoder)
                fn.registerEncoder(ColorPalette::class.java, ColorPaletteEncoder)
                fn.registerEncoder(CameraLog::class.java, CameraLogEncoder)
                fn.registerEncoder(DisplayLog::class.java, DisplayLogEncoder)
                fn.registerEncoder(OrientationLog::class.java, OrientationLogEncoder)
                fn.registerEncoder(RotationLog::class.java, RotationLogEncoder)
                fn.registerEncoder(FormatLog::class.java, FormatLogEncoder)
                fn.registerEncoder(EncodingLog::class.java, EncodingLogEncoder)
                fn.registerEncoder(CodecLog::class.java, CodecLogEncoder)
                fn.registerEncoder(QualityLog::class.java, QualityLogEncoder)
                fn.registerEncoder(AccuracyLog::class.java, AccuracyLogEncoder)
                fn.registerEncoder(RxBackpressure::class.java, RxBackpressureEncoder)
                fn.registerEncoder(ThresholdLog::class.java, ThresholdLogEncoder)
                fn.registerEncoder(LimitLog::class.java, LimitLogEncoder)
                fn.registerEncoder(RetryLog::class.java, RetryLogEncoder)
                fn.registerEncoder(AppContextHolder::class.java, AppContextHolderEncoder)
                fn.registerEncoder(RequestLog::class.java, RequestLogEncoder)
                fn.registerEncoder(Preconditions5::class.java, Preconditions5Encoder)
                fn.registerEncoder(ResponseLog::class.java, ResponseLogEncoder)
                fn.registerEncoder(FractionBuckets::class.java, FractionBucketsEncoder)
                fn.registerEncoder(StatusLog::class.java, StatusLogEncoder)
                fn.registerEncoder(ResultLog::class.java, ResultLogEncoder)
                fn.registerEncoder(SummaryLog::class.java, SummaryLogEncoder)
                fn.registerEncoder(AggregateLog::class.java, AggregateLogEncoder)
                fn.registerEncoder(HistogramLog::class.java, HistogramLogEncoder)
                fn.registerEncoder(BucketLog::class.java, BucketLogEncoder)
                fn.registerEncoder(WindowLog::class.java, WindowLogEncoder)
                fn.registerEncoder(IntervalLog::class.java, IntervalLogEncoder)
                fn.registerEncoder(DurationLog::class.java, DurationLogEncoder)
                fn.registerEncoder(ScheduleLog::class.java, ScheduleLogEncoder)
                fn.registerEncoder(TriggerLog::class.java, TriggerLogEncoder)
                fn.registerEncoder(SourceLog::class.java, SourceLogEncoder)
                fn.registerEncoder(TargetLog::class.java, TargetLogEncoder)
                fn.registerEncoder(DelegateLog::class.java, DelegateLogEncoder)
                fn.registerEncoder(AcceleratorLog::class.java, AcceleratorLogEncoder)
                fn.registerEncoder(SubscriptionErrors::class.java, SubscriptionErrorsEncoder)
                fn.registerEncoder(BackendLog::class.java, BackendLogEncoder)
                fn.registerEncoder(EngineLog::class.java, EngineLogEncoder)
                fn.registerEncoder(DimensionValue::class.java, DimensionValueEncoder)
                fn.registerEncoder(DialogHolder3::class.java, DialogHolder3Encoder)
                fn.registerEncoder(GraphLog::class.java, GraphLogEncoder)
                fn.registerEncoder(NodeLog::class.java, NodeLogEncoder)
                fn.registerEncoder(TensorLog::class.java, TensorLogEncoder)
                fn.registerEncoder(ShapeLog::class.java, ShapeLogEncoder)
                fn.registerEncoder(DimensionLog::class.java, DimensionLogEncoder)
                fn.registerEncoder(ScaleLog::class.java, ScaleLogEncoder)
                fn.registerEncoder(LogResultConsumer::class.java, LogResultConsumerEncoder)
                fn.registerEncoder(CropLog::class.java, CropLogEncoder)
                fn.registerEncoder(ResizeLog::class.java, ResizeLogEncoder)
                fn.registerEncoder(ApplicationContextProvider::class.java, ApplicationContextProviderEncoder)
                fn.registerEncoder(FilterLog::class.java, FilterLogEncoder)
                fn.registerEncoder(MaskLog::class.java, MaskLogEncoder)
                fn.registerEncoder(ContourLog::class.java, ContourLogEncoder)
                fn.registerEncoder(LandmarkLog::class.java, LandmarkLogEncoder)
                fn.registerEncoder(TrackLog::class.java, TrackLogEncoder)
                fn.registerEncoder(ObjectLog::class.java, ObjectLogEncoder)
                fn.registerEncoder(EntityLog::class.java, EntityLogEncoder)
                fn.registerEncoder(TextLog::class.java, TextLogEncoder)
                fn.registerEncoder(TokenLog::class.java, TokenLogEncoder)
                fn.registerEncoder(SegmentLog::class.java, SegmentLogEncoder)
                fn.registerEncoder(LineLog::class.java, LineLogEncoder)
                fn.registerEncoder(BlockLog::class.java, BlockLogEncoder)
                fn.registerEncoder(EmptyBase::class.java, EmptyBaseEncoder)
                fn.registerEncoder(SymbolLog::class.java, SymbolLogEncoder)
                fn.registerEncoder(WordLog::class.java, WordLogEncoder)
                fn.registerEncoder(CharacterLog::class.java, CharacterLogEncoder)
                fn.registerEncoder(ScriptLog::class.java, ScriptLogEncoder)
                fn.registerEncoder(HintLog::class.java, HintLogEncoder)
                fn.registerEncoder(ProgressionUtils::class.java, ProgressionUtilsEncoder)
                fn.registerEncoder(PreferenceLog::class.java, PreferenceLogEncoder)
                fn.registerEncoder(ListHelper::class.java, ListHelperEncoder)
                fn.registerEncoder(FlagLog::class.java, FlagLogEncoder)
                fn.registerEncoder(TriangulationLoader::class.java, TriangulationLoaderEncoder)
                fn.registerEncoder(ExperimentLog::class.java, PayloadEncoder)
                fn.registerEncoder(VariantLog::class.java, VariantLogEncoder)
                fn.registerEncoder(CohortLog::class.java, CohortLogEncoder)
                fn.registerEncoder(ConsentLog::class.java, ConsentLogEncoder)
                fn.registerEncoder(AccountLog::class.java, AccountLogEncoder)
                fn.registerEncoder(ClientLog::class.java, ClientLogEncoder)
                fn.registerEncoder(HostLog::class.java, HostLogEncoder)
                fn.registerEncoder(AppLog::class.java, AppLogEncoder)
                fn.registerEncoder(PackageLog::class.java, PackageLogEncoder)
                fn.registerEncoder(Logger3::class.java, Logger3Encoder)
                fn.registerEncoder(BuildLog::class.java, BuildLogEncoder)
                fn.registerEncoder(InstallLog::class.java, InstallLogEncoder)
                fn.registerEncoder(UpdateLog::class.java, UpdateLogEncoder)
                fn.registerEncoder(LifecycleLog::class.java, LifecycleLogEncoder)
                fn.registerEncoder(StartupLog::class.java, StartupLogEncoder)
                fn.registerEncoder(ShutdownLog::class.java, ShutdownLogEncoder)
                fn.registerEncoder(WarmupLog::class.java, WarmupLogEncoder)
                fn.registerEncoder(InitLog::class.java, InitLogEncoder)
                fn.registerEncoder(LoadLog::class.java, LoadLogEncoder)
                fn.registerEncoder(UnloadLog::class.java, UnloadLogEncoder)
                fn.registerEncoder(ValidationLog::class.java, ValidationLogEncoder)
                fn.registerEncoder(VerificationLog::class.java, VerificationLogEncoder)
                fn.registerEncoder(ChecksumLog::class.java, ChecksumLogEncoder)
                fn.registerEncoder(SizeLog::class.java, SizeLogEncoder)
                fn.registerEncoder(CountLog::class.java, CountLogEncoder)
                fn.registerEncoder(RateLog::class.java, RateLogEncoder)
                fn.registerEncoder(RatioLog::class.java, RatioLogEncoder)
                fn.registerEncoder(PercentLog::class.java, PercentLogEncoder)
                fn.registerEncoder(RangeLog::class.java, RangeLogEncoder)
                fn.registerEncoder(BoundLog::class.java, BoundLogEncoder)
                fn.registerEncoder(Assertions::class.java, AssertionsEncoder)
                fn.registerEncoder(AsciiStrings::class.java, AsciiStringsEncoder)
                fn.registerEncoder(OffsetLog::class.java, OffsetLogEncoder)
                fn.registerEncoder(DialogHolder2::class.java, DialogHolder2Encoder)
                fn.registerEncoder(PositionLog::class.java, PositionLogEncoder)
                fn.registerEncoder(AnchorLog::class.java, AnchorLogEncoder)
                fn.registerEncoder(PoseLog::class.java, PoseLogEncoder)
                fn.registerEncoder(DepthLog::class.java, DepthLogEncoder)
                fn.registerEncoder(ColorLog::class.java, ColorLogEncoder)
                fn.registerEncoder(BrightnessLog::class.java, BrightnessLogEncoder)
                fn.registerEncoder(ContrastLog::class.java, ContrastLogEncoder)
                fn.registerEncoder(TransportLog::class.java, TransportLogEncoder)
                fn.registerEncoder(ExposureLog::class.java, ExposureLogEncoder)
                fn.registerEncoder(FocusLog::class.java, FocusLogEncoder)
                fn.registerEncoder(ArrayUtilsKt::class.java, ArrayUtilsKtEncoder)
                fn.registerEncoder(ZoomLog::class.java, ZoomLogEncoder)
                fn.registerEncoder(FlashLog::class.java, FlashLogEncoder)
                fn.registerEncoder(LensLog::class.java, LensLogEncoder)
                fn.registerEncoder(Equality::class.java, EqualityEncoder)
                fn.registerEncoder(DrawableBitmapConverter::class.java, DrawableBitmapConverterEncoder)
                fn.registerEncoder(PreviewLog::class.java, PreviewLogEncoder)
                fn.registerEncoder(BlockingSubscribers::class.java, PayloadNestedEncoder)
                fn.registerEncoder(CaptureLog::class.java, CaptureLogEncoder)
                fn.registerEncoder(DoubleTimeSourceOps::class.java, DoubleTimeSourceOpsEncoder)
                fn.registerEncoder(RecordingLog::class.java, RecordingLogEncoder)
                fn.registerEncoder(PlaybackLog::class.java, PlaybackLogEncoder)
                fn.registerEncoder(AudioLog::class.java, AudioLogEncoder)
                fn.registerEncoder(VideoLog::class.java, VideoLogEncoder)
                fn.registerEncoder(StreamLog::class.java, StreamLogEncoder)
                fn.registerEncoder(ChannelLog::class.java, ChannelLogEncoder)
                fn.registerEncoder(ConnectionLog::class.java, ConnectionLogEncoder)
                fn.registerEncoder(AssetBitmapLoader::class.java, AssetBitmapLoaderEncoder)
                fn.registerEncoder(ProtocolLog::class.java, ProtocolLogEncoder)
                fn.registerEncoder(EndpointLog::class.java, EndpointLogEncoder)
                return
            }
        }
    }

    /**
     * Nothing is pooled. The bitmap is recycled at once, so the caller must not touch it after
     * handing it over.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun toString(): String =
        when (kind) {
            1 -> super.toString()
            2 -> super.toString()
            3 -> super.toString()
            4 -> super.toString()
            // Kind 5 (BITMAP_POOL_FACTORY) reports a fixed name instead of the default identity
            // string.
            5 -> "coil.request.NullRequestData"
            6 -> super.toString()
            7 -> super.toString()
            8 -> super.toString()
            else -> super.toString()
        }

    override fun trimMemory(level: Int) {}

    /**
     * Both getters always allocate a fresh bitmap. Nothing is retained, which is why trimMemory
     * and clearMemory have nothing to release.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun clearMemory() {}

    override fun getDispatcher(it: AdSessionContext): Any {
        // The lookup must yield an Executor bound under ExecutorQualifier. Anything else fails the
        // cast with ClassCastException.
        val executor = it.get(Qualified(ExecutorQualifier::class.java, Executor::class.java)) as Executor
        return executor.asCoroutineDispatcher()
    }

    /**
     * Every input is accepted.
     */
    override fun test(fileStream: Any): Boolean = true

    /**
     * The caller owns the returned stream and releases it through close2.
     */
    override fun openInputStream(file: File): Any = file.inputStream()

    override fun close2(inputStream: Any?) {
        (inputStream as InputStream).close()
    }

    override fun readFloatValue(
        reader: JsonReader,
        scale: Float
    ): Any = LottieValueParser.parseFloat(reader) * scale

    /**
     * Only kind 12 gives a list. Every other kind, including all the shared companion instances,
     * gives an insertion-ordered LinkedTreeMap.
     */
    override fun newContainer(): Any = when (kind) {
        12 -> ArrayList<Any>()
        else -> LinkedTreeMap<Any, Any>(true)
    }

    /**
     * Channel 7 maps to 6, and every other value, including negatives, maps to 3.
     */
    fun mapChannel(channel: Int): Int = if (channel != 7) 3 else 6
}
