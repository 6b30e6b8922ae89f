/*
 * Lists the app's ad slots. Each constant carries the lowercase id of its placement in the config,
 * and every constant's name is its txt upper-cased, for example NT_EXIT_APP and "nt_exit_app".
 */
package com.sdk.android_xcore.iaa

/** The app's ad slots; txt is the placement id in the ads_placement config. */
enum class Placement(val txt: String) {
    ADS_SPLASH("ads_splash"),
    ADS_SPLASH_NATIVE("ads_splash_native"),
    ADS_SPACE_SPLASH("ads_space_splash"),
    ADS_SPACE_LANGUAGE("ads_space_language"),
    ADS_SPACE_LANGUAGE_2("ads_space_language_2"),
    ADS_SPACE_INTRO("ads_space_intro"),
    ADS_FULL_INTRO("ads_full_intro"),
    ADS_FULL_INTRO_NATIVE("ads_full_intro_native"),
    ADS_NT_FULL_INTRO("ads_nt_full_intro"),
    ADS_SPACE_HOME("ads_space_home"),
    ADS_SPACE_RECORD("ads_space_record"),
    ADS_BN_HOME("ads_bn_home"),
    ADS_INTER_ALL("ads_inter_all"),
    ADS_INTER_ALL_NATIVE("ads_inter_all_native"),
    ADS_RESUME("ads_resume"),
    ADS_REWARD("ads_reward"),
    ADS_REWARD_NATIVE("ads_reward_native"),
    NT_EXIT_APP("nt_exit_app"),
}
