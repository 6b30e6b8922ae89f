/*
 * Implements many small callback, factory and converter interfaces in one class whose behaviour is
 * chosen by the constructor's kind number. Most members ignore the kind and return fixed values or
 * do nothing. endTracks, endTrack, track, parsePoint, withOptions and createCollection switch on
 * it. Shared instances for kinds 1 through 7 live in the companion object, so callers can pass one
 * of those wherever a listener, parser, factory or encoder is needed. The class keeps no state
 * beyond kind.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Log

import coil.memory.`MemoryCache$Key`

import com.airbnb.lottie.parser.moshi.`JsonReader$Token`
import com.bumptech.glide.load.EncodeStrategy
import com.google.android.gms.tasks.OnFailureListener

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.HashMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

import kotlinx.coroutines.asCoroutineDispatcher

class KindAdapter(val kind: Int) : DataConverter, ArrayFunction, OnFailureListener,
    MemoryCacheStore, DigestUpdater, SeekerSource, ComponentFactory, TrackSink, CodecFeatureCheck,
    CodecListSource, DiskCacheStore, ResourceFileEncoder, JsonValueParser, CollectionFactory, ItemPredicate {

   /**
    * Because each adapter holds nothing but kind, one of these shared instances can be reused by
    * any number of callers at once.
    */
   companion object {
      @JvmField
      val KIND_1 = KindAdapter(1)

      @JvmField
      val KIND_2 = KindAdapter(2)

      @JvmField
      val KIND_3 = KindAdapter(3)

      @JvmField
      val KIND_4 = KindAdapter(4)

      @JvmField
      val KIND_5 = KindAdapter(5)

      @JvmField
      val KIND_6 = KindAdapter(6)

      @JvmField
      val KIND_7 = KindAdapter(7)
   }

   constructor(
      items: Set<*>
   ) : this(0) {
      HashMap<Any?, Any?>()
      HashMap<Any?, Any?>()
      for (element in items) {
         element!!.javaClass
         throw ClassCastException()
      }
   }

   /**
    * Accepts any level and ignores it, like the other empty overrides in this class.
    */
   override fun setLevel(i: Int) {}

   private fun noOp() {}

   private fun ignoreSeekMap(seekMap: SeekMap) {}

   override fun updateDigest(bs: ByteArray, value: Any?, digest: MessageDigest) {}

   override fun secureDecodersExplicit(): Boolean {
      return false
   }

   /**
    * Returns only for kind 16, and every other kind throws UnsupportedOperationException,
    * including the companion's kinds 1 to 7. endTrack and track follow the same rule.
    */
   override fun endTracks() {
      when (this.kind) {
         16 -> return
         else -> throw UnsupportedOperationException()
      }
   }

   /**
    * Pairs with openStream: the data this converter hands out is an InputStream.
    */
   override fun getDataClass(): Class<*> {
      return InputStream::class.java
   }

   override fun apply(input: Any?): Any? {
      val values = input as Array<*>
      if (values.size != 6) {
         throw IllegalArgumentException(
            "Array of size 6 expected but got " + values.size
         )
      } else {
         val first = values[0]
         val second = values[1]
         val third = values[2]
         val fourth = values[3]
         val fifth = values[4]
         val sixth = values[5]
         throw NullPointerException()
      }
   }

   override fun createSeekMap(): SeekMap {
      return UnboundedSeekMap(-9223372036854775807L)
   }

   /**
    * Kind 4 reads one float, scales it by f and rounds it to an Int, so 2.4 with f = 3 gives 7.2,
    * which becomes 7. Other kinds build a PointF from the next token. Arrays and objects go to
    * LottieValueParser.jsonToPoint, a bare number is handled below, and any other token throws
    * IllegalArgumentException.
    */
   override fun parsePoint(reader: com.airbnb.lottie.parser.moshi.a, f: Float): Any{
      when (this.kind) {
         4-> return Math.round(LottieValueParser.parseFloat(reader) * f) as Int
         else -> {
            val v = reader.v()
            if (v == `JsonReader$Token`.BEGIN_ARRAY) {
               return LottieValueParser.jsonToPoint(reader, f)
            }
            if (v == `JsonReader$Token`.BEGIN_OBJECT) {
               return LottieValueParser.jsonToPoint(reader, f)
            }
            if (v != `JsonReader$Token`.NUMBER) throw IllegalArgumentException(
               "Cannot convert json to point. Next token is $v"
            )
            // Two successive s() results become x and y, each multiplied by f, so values 3 and 4
            // with f = 2 give PointF(6, 8). The loop after it calls z() for as long as q() holds,
            // and only then returns the point.
            val pointF = PointF(reader.s().toFloat() * f, reader.s().toFloat() * f)
            while (reader.q()) {
               reader.z()
            }
            return pointF
         }
      }

   }

   override fun test(item: Any?): Boolean {
      return false
   }

   override fun startSeek(position: Long) {}

   /**
    * Under kind 16, any id and type get a NoOpTrackOutput; other kinds throw.
    */
   override fun track(id: Int, type: Int): TrackOutput {
      when (this.kind) {
         16 -> return NoOpTrackOutput()
         else -> throw UnsupportedOperationException()
      }

   }

   override fun getCacheFile(cacheKey: CacheKey?): File? {
      return null
   }

   /**
    * Kind 2 takes the executor registered under the AlternateExecutor qualifier, and every other
    * kind takes the one under DefaultExecutor. The executor is then wrapped as a coroutine
    * dispatcher. If the request holds no Executor under that key, the cast throws.
    */
   override fun withOptions(launchRequest: LaunchRequest): Any {
      when (this.kind) {
         2-> {
             val executor = launchRequest.get(
                QualifiedKey(
                    AlternateExecutor::class.java,
                    Executor::class.java
                )) as Executor
            return executor.asCoroutineDispatcher()
         }
         else -> {
            val executor2 = launchRequest.get(
               QualifiedKey(
                  DefaultExecutor::class.java,
                  Executor::class.java
               )
            ) as Executor
            return executor2.asCoroutineDispatcher()
         }
      }

   }

   override fun readPosition(extractorInput: ExtractorInput?): Long {
      return -1
   }

   override fun supportsCodec(name: String?, codecCapabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
      return false
   }

   /**
    * ByteArrayInputStream reads the given array without copying it, so later changes to the array
    * show through the stream.
    */
   override fun openStream(bArr: ByteArray?): Any {
      return ByteArrayInputStream(bArr)
   }

   /**
    * Valid indices for getCodecInfoAt run from 0 to this count minus 1.
    */
   override fun getCodecCount(): Int {
      return MediaCodecList.getCodecCount()
   }

   override fun getCodecInfoAt(i: Int): MediaCodecInfo {
      return MediaCodecList.getCodecInfoAt(i)
   }

   override fun putBitmap(
      key: `MemoryCache$Key`,
      bitmap: Bitmap,
      map: Map<String?, Any?>?,
      i: Int
   ) {
   }

   override fun endTrack(v: SeekMap) {
      when (this.kind) {
         16 -> return
         else -> throw UnsupportedOperationException()
      }
   }

   /**
    * Kind 11 gets a sorted TreeSet and every other kind a ConcurrentHashMap. Callers receive Any
    * and must cast to the shape they expect.
    */
   override fun createCollection(): Any {
      if (this.kind == 11) {
         return TreeSet<Any?>()
      }
      return ConcurrentHashMap<Any?, Any?>()
   }

   /**
    * Calling equals on the literals means a null feature or mimeType gives false instead of
    * throwing. Both must match exactly, so secure-playback with video/hevc gives false.
    */
   override fun isFeatureSupported(feature: String?, mimeType: String?, codecCapabilities: MediaCodecInfo.CodecCapabilities): Boolean {
      return "secure-playback".equals(feature) && "video/avc".equals(mimeType)
   }

   override fun encodeToFile(resource: Any?, file: File, options: Options?): Boolean {
      // A resource that is not a Resource2 wrapping an AnimatedGifDrawable fails these casts with
      // ClassCastException, which the catch below does not handle.
      val drawable = (resource as Resource2<*>).get() as AnimatedGifDrawable
      return try {
         val data = drawable.state.frameLoader.gifDecoder.rawData
         // asReadOnlyBuffer shares the decoder's bytes but has its own position, so writing the
         // file does not move the position of the decoder's buffer.
         ByteBufferFiles.writeToFile(data.asReadOnlyBuffer(), file)
         true
      } catch (e: IOException) {
         // Only IOException becomes a false result, and the warning is logged only when the
         // GifEncoder tag is loggable at WARN.
         if (Log.isLoggable("GifEncoder", Log.WARN)) {
            Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
         }
         false
      }
   }

   /**
    * SOURCE tells Glide that the written data is the original source bytes, which matches the raw
    * GIF data that encodeToFile writes.
    */
   override fun getEncodeStrategy(options: Options?): EncodeStrategy {
      return EncodeStrategy.SOURCE
   }

   /**
    * Never finds an entry, so every lookup misses; putBitmap stores nothing either.
    */
   override fun lookupCacheEntry(key: `MemoryCache$Key`): BitmapWithExtras? {
      return null
   }

   /**
    * Logs the failure under the MobileVisionBase tag and does not rethrow it.
    */
   override fun onFailure(e: Exception) {
      VisionLogger.instance.error("MobileVisionBase", "Error preloading model resource", e)
   }

   override fun bindResource(cacheKey: CacheKey?, w: MediaSource2?) {}
}
