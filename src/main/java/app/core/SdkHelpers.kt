/*
 * Groups stateless static helpers used across the app's SDK integrations. They fall into size
 * sums, factories for layout params, billing results and annotation objects, and wrappers that
 * build a log or report message by concatenating a prefix with a value. Every function is
 * @JvmStatic, so Java callers reach them as plain static methods. The map-taking helpers change
 * the maps they are given instead of keeping any state of their own.
 */
package app.core

import android.os.Bundle
import android.os.Parcel
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space

import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.internal.zzu
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzea
import com.google.android.gms.internal.ads.zzhaj
import com.google.android.gms.internal.mlkit_common.zzay
import com.google.android.gms.internal.mlkit_common.zzbc
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.gms.internal.mlkit_vision_common.zzai
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzjw
import com.google.android.gms.internal.play_billing.zzgr
import com.google.android.recaptcha.internal.zzhh

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Intrinsics

/** Small shared routines used by the app and its SDK integrations. */
object SdkHelpers {

    /** Returns twice the integer quotient plus [offset]. */
    @JvmStatic
    fun divideHalfPlusOffset(dividend: Int, divisor: Int, offset: Int): Int = dividend / divisor * 2 + offset

    /**
     * Adds header and base unchanged to the value-dependent term from the library call. The same
     * shape is repeated with different library functions below.
     */
    @JvmStatic
    fun computeSizeWithBase(value: Int, header: Int, base: Int): Int = header + zzjw.zzz(value) + base

    @JvmStatic
    fun computeLengthWithBase(value: Int, header: Int, base: Int): Int = header + zzhh.zzy(value) + base

    @JvmStatic
    fun computeOffsetTotal(value: Int, header: Int, base: Int): Int = header + zzhaj.zzD(value) + base

    /**
     * The single-argument addRule adds a rule without an anchor view, so only rules that need no
     * subject, such as parent-alignment or centering verbs, are meaningful here.
     */
    @JvmStatic
    fun createRelativeLayoutParams(width: Int, height: Int, verb: Int): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height).apply { addRule(verb) }

    /**
     * Builds a BillingResult directly from a response code and debug message, without a billing
     * call.
     */
    @JvmStatic
    fun createBillingResult(responseCode: Int, debugMessage: String): BillingResult = BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build()

    /**
     * Converts the duration to milliseconds before building, so 2 with SECONDS is passed as 2000.
     */
    @JvmStatic
    fun createTimedEvent(name: String, duration: Long, unit: TimeUnit): com.applovin.impl.sj = com.applovin.impl.sj.a(name, unit.toMillis(duration))

    /**
     * Reads the strong binder, wraps it as an IObjectWrapper, then recycles the parcel, so the
     * caller must not touch the parcel afterwards.
     */
    @JvmStatic
    fun readBinderWrapper(parcel: Parcel): IObjectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also { parcel.recycle() }

    @JvmStatic
    fun createAnnotationInstance(attributeId: Int): zzbc {
        // Uses a fresh builder on each call, so ids from earlier calls never carry over.
        val builder = zzay()
        builder.zza(attributeId)
        return builder.zzb()
    }

    @JvmStatic
    fun createAnnotationWithMap(key: zzbc, map: HashMap<Any, Any>, value: zzbc, snapshot: HashMap<Any, Any>, attributeId: Int): zzbc {
        // Keys the map by the annotation's runtime class, so a second annotation of the same class
        // replaces the first.
        map[key.annotationClass.java] = value
        Collections.unmodifiableMap(HashMap(snapshot))
        val builder = zzay()
        builder.zza(attributeId)
        return builder.zzb()
    }

    @JvmStatic
    fun createSimpleAnnotation(id: Int): zzai {
        val builder = zzae()
        builder.zza(id)
        return builder.zzb()
    }

    @JvmStatic
    fun resolveNetworkConfig(context: com.mbridge.msdk.c.h): com.mbridge.msdk.c.g {
        return context.b(com.mbridge.msdk.foundation.controller.c.m().k())
    }

    /**
     * StringBuilder writes a null suffix as "null". For example, 42 with prefix "id=" and suffix
     * "ms" gives "id=42ms".
     */
    @JvmStatic
    fun concatWithLongValue(value: Long, prefix: String, suffix: String?): String {
        val builder = StringBuilder()
        builder.append(prefix)
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun buildLogMessageWithBundle(adapter: com.applovin.impl.mediation.g, builder: StringBuilder, text: String?, bundle: Bundle?): String {
        // Appends into the caller's builder, so the builder still holds the text after return. A
        // null text or bundle is appended as "null".
        builder.append(com.applovin.impl.mediation.g.c(adapter))
        builder.append(text)
        builder.append(bundle)
        return builder.toString()
    }

    @JvmStatic
    fun createClassKeyMap(keyType: Class<*>, value: IntBuilder): HashMap<Any, Any> {
        // Returns a new one-entry map holding the value under its class key.
        val map = HashMap<Any, Any>()
        map[keyType] = value
        return map
    }

    @JvmStatic
    fun buildAnnotationSet(annotationId: Int, builder: AnnotationBuilder): AnnotationSet {
        val annotation = zzay().apply { zza(annotationId) }.zzb()
        // Reuses the builder's map, or creates one and stores it back, so repeated calls on one
        // builder accumulate annotations keyed by class.
        val map = builder.annotations ?: HashMap<Any, Any>().also { builder.annotations = it }
        map[annotation.annotationClass.java] = annotation
        // The map was assigned just above, so this takes the copy branch. Later changes to the
        // builder's map do not reach the returned set.
        val final = if (builder.annotations == null) Collections.emptyMap<Any, Any>() else Collections.unmodifiableMap(HashMap(builder.annotations!!))
        return AnnotationSet(builder.label, final)
    }

    @JvmStatic
    fun createSlotRecord(carrier: HashMap<Any, Any>, timestamp: Int): IntBuilder {
        Collections.unmodifiableMap(HashMap(carrier))
        return IntBuilder(timestamp)
    }

    @JvmStatic
    fun addSpaceToLayout(width: Int, height: Int, weight: Float, container: sg.bigo.ads.ad.interstitial.e.b.a, space: Space) {
        // The weight shares out any leftover space in the container among weighted children.
        container.addView(space, LinearLayout.LayoutParams(width, height, weight))
    }

    @JvmStatic
    fun logTaggedMessage(length: Int, message: String, value: String) {
        // The length is appended to the message text, so "size" and 3 become "size3".
        com.applovin.impl.pc.d(value, message + length)
    }

    @JvmStatic
    fun putCurrentTimestamp(current: Bundle, key: String) {
        // Overwrites any earlier long stored under the same key.
        current.putLong(key, zzu.zzB().currentTimeMillis())
    }

    @JvmStatic
    fun registerAnnotationMap(key: zzbc, map: HashMap<Any, Any>, value: zzbc, snapshot: HashMap<Any, Any>) {
        map[key.annotationClass.java] = value
        Collections.unmodifiableMap(HashMap(snapshot))
    }

    @JvmStatic
    fun logNetworkMessage(prefix: String, suffix: String?) {
        // A null suffix is concatenated as "null".
        com.my.target.na.a(prefix + suffix)
    }

    @JvmStatic
    fun reportErrorMessage(message: String?, prefix: String, tag: String) {
        // A null message is concatenated as "null" after the prefix.
        zzea.zzf(tag, prefix + message)
    }

    @JvmStatic
    fun logExceptionMessage(value: String?, expression: String, prefix: String, error: Exception?, tag: String) {
        // Throws when value is null, naming the expression, before anything is logged.
        Intrinsics.checkNotNullExpressionValue(value, expression)
        val stringBuilder = StringBuilder(prefix)
        // The exception's toString follows the prefix, and a null error appears as "null".
        stringBuilder.append(error)
        Logger2.warn(tag, stringBuilder.toString())
    }

    @JvmStatic
    fun copyMapSnapshot(name: HashMap<Any, Any>) {
        Collections.unmodifiableMap(HashMap(name))
    }

    @JvmStatic
    fun putStringAndIntEntries(map: HashMap<Any?, Any?>, key: String?, value: Int?, length: Int, event: String?) {
        map.put(key, value)
        // If event equals key, this second put overwrites the first, so "a" and "a" leave only the
        // length.
        map.put(event, length)
    }

    @JvmStatic
    fun sizeWithGrBase(value: Int, header: Int, base: Int): Int = header + zzgr.zzz(value) + base

    @JvmStatic
    fun reportIntMessage(value: Int, prefix: String, tag: String) {
        val stringBuilder = StringBuilder()
        stringBuilder.append(prefix)
        stringBuilder.append(value)
        // The integer is appended after the prefix, so "code " and 7 give "code 7".
        zzea.zzf(tag, stringBuilder.toString())
    }

    @JvmStatic
    fun logErrorWithException(value: String?, expression: String, prefix: String, error: Exception?, tag: String) {
        Intrinsics.checkNotNullExpressionValue(value, expression)
        val stringBuilder = StringBuilder(prefix)
        stringBuilder.append(error)
        // Same message building as logExceptionMessage, but logged at error level.
        Logger2.error(tag, stringBuilder.toString())
    }
}
