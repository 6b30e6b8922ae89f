/*
 * Groups a banner's container ViewGroup with its width and height values.
 */
package app.core

import android.view.ViewGroup

internal data class AdUnitBannerData(
    val bannerView: ViewGroup,
    val bannerWidth: Int,
    val bannerHeight: Int,
)
