/*
 * Timeout that ignores every duration and deadline and never throws when checked.
 */
package app.core

import java.util.concurrent.TimeUnit

class NoOpTimeout : Y10() {

    override fun timeout(duration: Long, unit: TimeUnit): Y10 {
        return this
    }

    override fun deadlineNanoTime(deadlineNanoTime: Long): Y10 {
        return this
    }

    override fun throwIfReached() {
    }
}
