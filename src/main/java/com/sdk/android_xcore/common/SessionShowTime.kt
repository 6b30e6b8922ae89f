package com.sdk.android_xcore.common

/** Show times (ms) kept for this process only; a key never set reads 0. */
object SessionShowTime {
    private val times = HashMap<String, Long>()

    @Synchronized
    fun get(key: String): Long = times[key] ?: 0L

    @Synchronized
    fun set(key: String, time: Long) {
        times[key] = time
    }

    @Synchronized
    fun reset() {
        times.clear()
    }
}
