package com.sdk.android_xcore.iaa

/**
 * The outcome of an interstitial show as ADSManager.showFullAdsCircle reports it to a caller that
 * takes InterstitialState: ShowSuccess, then Dismissed when the ad closes; ShowFailed or
 * AdNotAvailable when no ad showed. Any other value (an AdState such as AD_IMPRESSION or AD_CLICK)
 * is an intermediate state.
 */
interface InterstitialState {
    object AdNotAvailable : InterstitialState
    object AlreadyLoading : InterstitialState
    object ShowSuccess : InterstitialState
    object ShowFailed : InterstitialState
    object Dismissed : InterstitialState
}
