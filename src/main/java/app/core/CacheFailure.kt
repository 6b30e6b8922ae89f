/*
 * Wraps a Chartboost cache error code and formats it for log output.
 */
package app.core

import com.chartboost.sdk.events.CacheError

class CacheFailure(val code: CacheError.Code) {
    val exception: Exception? = null

    override fun toString(): String = "Chartboost CacheError: ${code.name} with exception $exception"
}
