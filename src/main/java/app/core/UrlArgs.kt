package app.core

import com.chartboost.sdk.impl.l3

/**
 * A URL together with the preference for how a click on it is opened.
 */
data class UrlArgs(
    val url: String,
    val clickPreference: l3
)
