/*
 * Holds a size, a count and an untyped data slot that the methods read in different ways. append
 * treats data as an array of RefreshSample, setAdSourceRefreshRates stores a map of clamped rates
 * in it, and readNextSampleSize reads it as a SampleBuffer when fixedSampleSize is -1. Buffer
 * sizes are clamped to 1..10 and refresh rates to 5..150 seconds, and a warning is logged whenever
 * a value is changed.
 */
package app.core

import android.util.Log

class BannerRefreshConfig(
    override var fixedSampleSize: Int,
    override var sampleCount: Int,
    var data: Any?
) : SampleSizeSource {

    constructor() : this(3, 120, emptyMap<String, Int>())

    constructor(unused: Int) : this(0, 0, null)

    /**
     * Appends an item to this buffer. Resizes arrays in an exponential manner when
     * the underlying array is full.
     */
    fun append(sample: RefreshSample) {
        // When the count reaches the capacity, the capacity doubles before the sample is stored at
        // index sampleCount; for example, 4 full slots become an 8-slot array with the old 4
        // copied to the front.
        if (sampleCount == fixedSampleSize) {
            val oldData = data as Array<RefreshSample>
            val newData = arrayOfNulls<RefreshSample>(fixedSampleSize * 2)
            data = newData
            fixedSampleSize = newData.size
            oldData.copyInto(newData)
        }
        (data as Array<RefreshSample?>)[sampleCount++] = sample
    }

    fun setAdsBufferSize(adsBufferSize: Int) {
        // Example: 0 becomes 1 and 25 becomes 10, each with a warning, while 7 is kept silently.
        val newSize = clamp(adsBufferSize, 1, 10)
        if (adsBufferSize != newSize) {
            Log.w(
                "BannerRefresh",
                "Attempted to set ads buffer size to $adsBufferSize. Setting to $newSize."
            )
        }
        fixedSampleSize = newSize
    }

    fun setAdSourceRefreshRates(adSourceRefreshRatesInSeconds: Map<String, Number>) {
        var refreshRates =
            adSourceRefreshRatesInSeconds.mapValues { (_, value) ->
                clampRefreshRate(value.toInt())
            }
        // When the first key has a rate, the second key gets the same clamped value, which
        // overwrites any rate passed for it.
        val sourceRefreshRate = refreshRates["5450213213286189855"]
        if (sourceRefreshRate != null) {
            refreshRates = refreshRates.toMutableMap().apply {
                // The second ad source uses the same refresh rate as the first one.
                put("1215381445328257950", sourceRefreshRate)
            }
        }

        data = refreshRates
    }

    /**
     * A fixedSampleSize of -1 means the size is read from the buffer in data instead of the fixed
     * value.
     */
    override fun readNextSampleSize(): Int =
        if (fixedSampleSize == -1)
            (data as SampleBuffer).readInt()
        else
            fixedSampleSize

    companion object {
        private const val TAG = "BannerRefresh"

        @JvmStatic
        fun clampRefreshRate(refreshRate: Int): Int {
            // For example, 2 becomes 5 and 300 becomes 150.
            val refreshRateSanitized =
                clamp(refreshRate, 5, 150)
            if (refreshRate != refreshRateSanitized) {
                Log.w(
                    TAG,
                    "Attempted to set refresh rate to ${refreshRate}s. Setting to " +
                            "${refreshRateSanitized}s.",
                )
            }
            return refreshRateSanitized
        }
    }
}
