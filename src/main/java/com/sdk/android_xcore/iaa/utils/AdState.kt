package com.sdk.android_xcore.iaa.utils

import com.sdk.android_xcore.iaa.InterstitialState
import com.sdk.android_xcore.iaa.RewardedState

/**
 * What an ad reports while it loads and shows. Every state is also one of the "other"
 * InterstitialState/RewardedState values, so a caller that watches those sees it as neither
 * success, failure nor dismissal.
 */
enum class AdState : InterstitialState, RewardedState {
    AD_NONE,
    AD_LOAD_OK,
    AD_LOAD_FAIL,
    AD_SHOW,
    AD_SHOW_FAIL,
    AD_IMPRESSION,
    AD_OPENED,
    AD_CLICK,
    AD_SWIPE_GESTURE_CLICK,
    AD_CLOSE,
    AD_REWARDED,
    AD_REWARD_OK,
    AD_REWARD_FAIL,
}
