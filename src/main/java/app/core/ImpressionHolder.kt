/*
 * Immutable pair: an optional Impression and an optional Chartboost impression error.
 */
package app.core

import com.chartboost.sdk.internal.Model.CBError

data class ImpressionHolder(val impression: Impression?, val error: CBError.CBImpressionError?)
