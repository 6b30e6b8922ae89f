package com.sdk.android_xcore.iaa

/**
 * The outcome of a rewarded show as ADSManager.showRewardAdsCircle reports it to a caller that
 * takes RewardedState: ShowSuccess, then Dismissed when the ad closes; ShowFailed or
 * AdNotAvailable when no ad showed. Any other value (an AdState such as AD_REWARD_OK) is an
 * intermediate state.
 */
interface RewardedState {
    object AdNotAvailable : RewardedState
    object AlreadyLoading : RewardedState
    object ShowSuccess : RewardedState
    object ShowFailed : RewardedState
    object Dismissed : RewardedState
}
