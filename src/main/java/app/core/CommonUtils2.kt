/*
 * Stateless helpers that wrap single Android or StringBuilder calls and small arithmetic
 * expressions, each a standalone function that callers use inline. The arithmetic helpers evaluate
 * in plain left-to-right order with Float or Int semantics. The string helpers either build a
 * fresh builder or append to one the caller passes in, returning its full contents. The UI helpers
 * set spans, draw, size text, restore a canvas or show a toast. The logging helpers write at error
 * level. No state is shared between calls, apart from the application context read by showToast.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.widget.Toast
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics

object CommonUtils2 {
    fun logThrowable(prefix: String, tag: String, e: Throwable) {
        // The message is prefix followed by e.toString(), so it holds the class name and message
        // but no stack trace.
        Log.e(tag, prefix + e)
    }

    fun computeScaledValue(value: Float, divisor: Float, scale: Float, offset: Float): Float {
        // Example: value 10, divisor 4, scale 2, offset 1 gives 10/4 = 2.5, then 2.5*2 = 5, then
        // 5+1 = 6; a zero divisor yields Infinity or NaN rather than throwing.
        return (value / divisor * scale) + offset
    }

    fun hashCodeOffset(list: List<*>, offset: Int, factor: Int): Int {
        // Int arithmetic wraps silently on overflow, so large hash codes can produce negative
        // results.
        return (list.hashCode() + offset) * factor
    }

    // Null checks report the parameter names given by the caller
    fun restoreSavedState(bundle: Bundle?, bundleName: String, key: String?, keyName: String, savedState: Bundle): Bundle {
        Intrinsics.checkNotNullParameter(bundle, bundleName)
        Intrinsics.checkNotNullParameter(key, keyName)
        // Reached only when both checks pass; the result is the savedState argument itself.
        return savedState
    }

    fun scaleMultiplyAdd(value: Float, scale1: Float, scale2: Float, offset: Float): Float {
        return (value * scale1 * scale2) + offset
    }

    fun scaleIntAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
        // The multiplication happens before the integer division, which truncates toward zero:
        // value 7, multiplier 3, divisor 2, offset 1 gives 21/2 = 10, plus 1 = 11. A zero divisor
        // throws ArithmeticException.
        return (value * multiplier / divisor) + offset
    }

    fun sizeScaleOffset(list: List<*>, scale: Int, offset: Int): Int {
        return (list.size * scale) + offset
    }

    fun drawBitmapWithColor(bitmap: Bitmap, color: Int): Canvas {
        // A Canvas can only wrap a mutable bitmap; an immutable one makes this constructor throw.
        val canvas = Canvas(bitmap)
        // Fills every pixel of the bitmap with color, so the bitmap the caller holds is changed in
        // place.
        canvas.drawColor(color)
        return canvas
    }

    // Null checks report the parameter names given by the caller
    fun saveSavedState(bundle: Bundle?, bundleName: String, key: String?, keyName: String, savedState: Bundle): Bundle {
        Intrinsics.checkNotNullParameter(bundle, bundleName)
        Intrinsics.checkNotNullParameter(key, keyName)
        return savedState
    }

    fun logAnalyticsEvent(
        companion: FirebaseAnalyticManager.Companion,
        name: String,
        data: HashMap<String, Any>,
        flags: Int,
        extra: Any?
    ): FirebaseAnalyticManager {
        // getInstance is called once to log the event and again for the return value.
        companion.getInstance().logEvent(name, data)
        return companion.getInstance()
    }

    fun getFromEnd(index: Int, list: List<*>): Any? {
        // Indexing is counted from one at the end: for a list of 5, index 1 gives the last element
        // and index 2 the fourth; index 0 or anything above size throws IndexOutOfBoundsException.
        return list[list.size - index]
    }

    fun appendCharAndString(ch: Char, text: String, builder: StringBuilder): String {
        // text goes in before ch, the reverse of the parameter order; the builder is changed and
        // its whole contents are returned.
        builder.append(text)
        builder.append(ch)
        return builder.toString()
    }

    fun concatIntsAndStrings(firstInt: Int, secondInt: Int, firstText: String, secondText: String): String {
        // The output order is firstText, firstInt, secondText, secondInt: ("x=", ", y=") with 3
        // and 4 gives "x=3, y=4".
        return StringBuilder(firstText).append(firstInt).append(secondText).append(secondInt).toString()
    }

    fun appendExceptionMessage(e: Exception, builder: StringBuilder): String {
        // A null message is appended as the text "null".
        builder.append(e.message)
        return builder.toString()
    }

    fun concatWithInts(first: String, firstInt: Int, second: String, secondInt: Int, third: String): String {
        return StringBuilder(first).append(firstInt).append(second).append(secondInt).append(third).toString()
    }

    fun concatThreeStrings(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    fun concatFourStrings(first: String, second: String, third: String, fourth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).toString()
    }

    fun concatFiveStrings(first: String, second: String, third: String, fourth: String, fifth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
    }

    fun appendIntAndChar(builder: StringBuilder, value: Int, ch: Char): String {
        builder.append(value)
        builder.append(ch)
        return builder.toString()
    }

    fun appendIntAndString(builder: StringBuilder, text: String, value: Int): String {
        // value is appended before text, whatever the parameter order suggests.
        builder.append(value)
        builder.append(text)
        return builder.toString()
    }

    fun buildStringBuilder(first: String, firstInt: Int, second: String, secondInt: Int, third: String): StringBuilder {
        return StringBuilder(first).append(firstInt).append(second).append(secondInt).append(third)
    }

    fun newStringBuilder(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    fun buildFiveStringBuilder(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
    }

    fun addFloatsToList(first: Float, second: Float, third: Float, list: ArrayList<Float>) {
        list.add(first)
        list.add(second)
        list.add(third)
    }

    fun setStyleSpan(style: Int, builder: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
        // style is a Typeface style constant such as bold or italic, and flags sets how the span
        // grows when text is inserted at its edges.
        builder.setSpan(StyleSpan(style), start, end, flags)
    }

    fun showToast(duration: Int, text: String) {
        // Toast needs a thread with a Looper, so callers normally invoke this on the main thread.
        Toast.makeText(AppContextHolder.context, text, duration).show()
    }

    fun restoreCanvasCount(canvas: Canvas, startId: Int, count: Int, endId: Int) {
        // restoreToCount pops saved states until the save count equals count.
        canvas.restoreToCount(count)
    }

    fun setScaledTextSize(paint: Paint, value: Float, divisor: Float, scale: Float) {
        // Same scaling as computeScaledValue but without an offset.
        paint.textSize = (value / divisor * scale)
    }

    fun setUnderlineSpan(builder: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
        builder.setSpan(UnderlineSpan(), start, end, flags)
    }

    fun logErrorWithMessage(e: Exception, prefix: String, tag: String) {
        Log.e(tag, prefix + e)
    }
}
