/*
 * Represents an ad that accepts a placement only when the placement is interstitial or app-open.
 */
package app.core

import android.content.Context

class InterstitialAppOpenAd(context: Context) : AdBase(context) {

    override fun isValidAdTypeForPlacement(placement: AdPlacement2): Boolean {
        return placement.isInterstitial() || placement.isAppOpen()
    }
}
