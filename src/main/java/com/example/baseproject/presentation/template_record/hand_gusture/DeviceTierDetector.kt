/*
 * Sorts the device into LOW, MID or HIGH from total RAM, CPU core count and API level, and maps
 * that tier to a MediaPipe delegate. The tier is detected once and cached. Hand tracking gets GPU
 * only on HIGH, face tracking gets GPU on MID and HIGH, and fallback swaps GPU and CPU for a
 * single retry.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log

import com.google.mediapipe.tasks.core.Delegate

object DeviceTierDetector {

    private const val TAG = "DeviceTierDetector"

    enum class Tier { LOW, MID, HIGH }

    /**
     * Volatile so a tier stored by one thread is visible to others; two first calls at the same
     * time may each run detection.
     */
    @Volatile
    private var cachedTier: Tier? = null

    fun getTier(context: Context): Tier {
        cachedTier?.let { return it }
        val tier = detectTier(context.applicationContext)
        cachedTier = tier
        Log.i(TAG, "Device tier = $tier (RAM=${getTotalRamMb(context)}MB, cores=${Runtime.getRuntime().availableProcessors()}, API=${Build.VERSION.SDK_INT})")
        return tier
    }

    fun handDelegate(context: Context): Delegate = when (getTier(context)) {
        Tier.HIGH -> Delegate.GPU
        Tier.MID, Tier.LOW -> Delegate.CPU
    }

    fun facePoseDelegate(context: Context): Delegate = when (getTier(context)) {
        Tier.HIGH, Tier.MID -> Delegate.GPU
        Tier.LOW -> Delegate.CPU
    }

    fun fallback(preferred: Delegate): Delegate = when (preferred) {
        Delegate.GPU -> Delegate.CPU
        else -> Delegate.GPU
    }

    private fun detectTier(context: Context): Tier {
        val ramMb = getTotalRamMb(context)
        val cores = Runtime.getRuntime().availableProcessors()
        val apiLevel = Build.VERSION.SDK_INT

        // The first branch whose three limits all hold wins: 8 GB RAM, 8 cores and API 33 give
        // HIGH, while the same device on API 31 gives MID.
        return when {
            ramMb >= 6_144 && cores >= 8 && apiLevel >= Build.VERSION_CODES.TIRAMISU -> Tier.HIGH
            ramMb >= 3_072 && cores >= 6 && apiLevel >= Build.VERSION_CODES.Q -> Tier.MID
            else -> Tier.LOW
        }
    }

    private fun getTotalRamMb(context: Context): Long {
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memInfo)
            // Converts bytes to whole megabytes, rounding down; the read failure path returns 0,
            // which always lands in LOW.
            memInfo.totalMem / (1024 * 1024)
        } catch (e: Exception) {
            Log.w(TAG, "Cannot read RAM info, defaulting to 0", e)
            0L
        }
    }
}
