/*
 * Converts the stored load error into the impression error reported to callbacks.
 */
package app.core

import com.chartboost.sdk.internal.Model.CBError

/**
 * Maps a Chartboost load error onto the [CBError.CBImpressionError] reported to
 * impression callbacks.
 */
class ImpressionErrorMapper(
    val error: CBError.a,
    val errorDesc: String
) {
    fun toImpressionError(): CBError.CBImpressionError {

        // The ordinal is looked up in ErrorSwitchMap.cbErrorA; results 1 to 5 all become INTERNAL,
        // and any value without a branch throws NoWhenBranchMatchedException.
        return when (ErrorSwitchMap.cbErrorA[error.ordinal]) {
            1, 2, 3, 4, 5 -> CBError.CBImpressionError.INTERNAL
            6 -> CBError.CBImpressionError.INTERNET_UNAVAILABLE
            7 -> CBError.CBImpressionError.NO_AD_FOUND
            8 -> CBError.CBImpressionError.INVALID_RESPONSE
            9 -> CBError.CBImpressionError.NETWORK_FAILURE
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
