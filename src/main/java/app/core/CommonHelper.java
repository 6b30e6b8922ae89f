/*
 * Static helpers that build strings and hash codes, evaluate small arithmetic formulas, and wrap
 * single calls to Android and library APIs.
 */
package app.core;

import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateReaderKt;


import java.util.HashMap;
import java.util.Random;

import kotlin.KotlinNothingValueException;

public abstract class CommonHelper {
    /**
     * Appends in argument order to the caller's builder and returns nothing, so the caller keeps
     * using sb.
     */
    public static void appendFloatPair(StringBuilder sb, float f, String str, float f2, String str2) {
        sb.append(f);
        sb.append(str);
        sb.append(f2);
        sb.append(str2);
    }

    /**
     * Multiplies, adds, then multiplies again: 2, 3, 1, 4 gives (6 + 1) * 4 = 28.
     */
    public static float affineScale(float f, float f2, float f3, float f4) {
        return ((f * f2) + f3) * f4;
    }

    /**
     * d is in radians, so d = pi/2, d2 = 3, d3 = 1 gives 3 * 1 + 1 = 4.
     */
    public static double sinScaleOffset(double d, double d2, double d3) {
        return (Math.sin(d) * d2) + d3;
    }

    /**
     * Adds before multiplying: 1, 2, 3, 4 gives (1 + 2) * 3 + 4 = 13.
     */
    public static float scaleAddMultiply(float f, float f2, float f3, float f4) {
        return (f + f2) * f3 + f4;
    }

    public static float randomFloatInRange(Random random, float span, float min) {
        // nextFloat is in [0,1), so the result is in [min, min + span). For example, span=10 and
        // min=5 give [5,15).
        return (random.nextFloat() * span) + min;
    }

    /**
     * Each hash helper is one multiply-accumulate step: add the value's standard hash to the
     * running result, then multiply, with int overflow wrapping silently. Float.hashCode works on
     * the float's bits, so 0.0f and -0.0f hash differently.
     */
    public static int hashFloat(float value, int previous, int multiplier) {
        return (Float.hashCode(value) + previous) * multiplier;
    }

    public static int hashInt(int value, int previous, int multiplier) {
        return (Integer.hashCode(value) + previous) * multiplier;
    }

    /**
     * The boolean comes last here, unlike the other hash helpers; Boolean.hashCode gives 1231 for
     * true and 1237 for false.
     */
    public static int hashBoolean(int previous, int multiplier, boolean value) {
        return (Boolean.hashCode(value) + previous) * multiplier;
    }

    public static int hashLong(long value, int previous, int multiplier) {
        return (Long.hashCode(value) + previous) * multiplier;
    }

    /**
     * The char argument comes first but is appended last: ('!', "a", "b") gives "ab!".
     */
    public static String concatWithChar(char c, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The string argument comes first in the result even though it is the second parameter. A null
     * str throws NullPointerException from the StringBuilder constructor, while a null Uri is
     * appended as "null".
     */
    public static String concatUri(Uri uri, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(uri);
        return sb.toString();
    }

    public static String concatObject(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        return sb.toString();
    }

    public static String concatTwo(String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Unlike the builder-based helpers, + turns a null argument into "null" instead of throwing.
     */
    public static String concatFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    /**
     * Returns the whole builder contents, including anything the caller appended before.
     */
    public static String appendFloatAndString(StringBuilder sb, String str, float f) {
        sb.append(f);
        sb.append(str);
        return sb.toString();
    }

    public static String appendBoolAndChar(StringBuilder sb, boolean z, char c) {
        sb.append(z);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Returns the builder unfinished so the caller can keep appending.
     */
    public static StringBuilder newBuilderWithInt(int i, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        return sb;
    }

    public static StringBuilder newBuilderFrom(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithFloats(String str, float f, String str2, float f2, String str3) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(f);
        sb.append(str2);
        sb.append(f2);
        sb.append(str3);
        return sb;
    }

    /**
     * The exception is built only after the reporting call returns, and is returned so a caller
     * can write throw with it.
     */
    public static KotlinNothingValueException keyNotFoundError(String str) {
        SavedStateReaderKt.keyOrValueNotFoundError(str);
        return new KotlinNothingValueException();
    }

    /**
     * Color.rgb packs the components into an opaque ARGB int; each component is expected in
     * 0..255.
     */
    public static void putColorRgb(int red, int green, int blue, HashMap map, String key) {
        map.put(key, Color.rgb(red, green, blue));
    }

    /**
     * Joins str and str2 and passes that text as the second argument to nVar.a, with str3 as the
     * first.
     */
    public static void sendLogThroughSdk(String str, String str2, com.applovin.impl.sdk.n nVar, String str3) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        nVar.a(str3, sb.toString());
    }
}
