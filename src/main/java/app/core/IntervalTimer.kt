/*
 * Measures elapsed wall-clock milliseconds between markStart and markEnd, stored in the base
 * metric's first and second value slots, and reports that span as the metric's value.
 */
package app.core

import com.vungle.ads.internal.protos.Sdk

open class IntervalTimer(metricType: Sdk.SDKMetric.SDKMetricType) :
    MetricBase(metricType) {

  private fun getCurrentTime(): Long {
    return System.currentTimeMillis()
  }

  fun calculateIntervalDuration(): Long {
    val currentTime = getCurrentTime()
    // An unset mark falls back to the current time, so an unfinished interval reads as time
    // elapsed so far and an unmarked one reads 0.
    val endTime = getValueSecond().takeIf { it != null } ?: currentTime
    val startTime = getValueFirst().takeIf { it != null } ?: currentTime
    return endTime - startTime
  }

  override fun getValue(): Long {
    return calculateIntervalDuration()
  }

  open fun markEnd() {
    setValueSecond(getCurrentTime())
  }

  open fun markStart() {
    setValueFirst(getCurrentTime())
  }
}
