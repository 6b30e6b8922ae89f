/*
 * Keeps the given stroke list itself and records uptime milliseconds at construction.
 */
package app.core

import android.os.SystemClock

internal class StrokeData(strokes: ArrayList<androidx.ink.strokes.Stroke>) {

    val creationTimestampMs: Long = SystemClock.uptimeMillis()

    val strokes: List<androidx.ink.strokes.Stroke> = strokes
}
