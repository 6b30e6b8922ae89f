/*
 * Pairs a Chartboost start error code with an optional exception and prints both in toString.
 */
package app.core

import com.chartboost.sdk.events.StartError

class StartFailure(
    val code: StartError.Code,
    val exception: Exception?
) {
    override fun toString(): String {
        return "Chartboost StartError: ${code.name} with exception $exception"
    }
}
