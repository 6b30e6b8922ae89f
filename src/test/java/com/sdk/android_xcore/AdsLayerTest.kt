/*
 * Drives ADSManager through the calls the app makes and checks, with every network answering no
 * fill, which callbacks each gate delivers and which ad_load events the SDK logs.
 * PreferenceHelper, ADSManager and AdDispatcher are shared singletons, so setUp resets them before
 * every test. It clears the preferences, sets a one-step order, turns ads back on and reloads the
 * config. Ad requests are seen through LogEventServerHelper's queued events: mark takes the newest
 * event, and loadsSince reads the ad_load events after it. Callbacks posted to the main looper
 * only arrive after idle runs it, so assertions on them follow an idle call.
 */
package com.sdk.android_xcore

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.InterstitialState
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.iaa.RewardedState
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.bigo.RewardBigo
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.iaa.utils.AdNetwork
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.ui.NativeFullDialogFragment
import com.sdk.android_xcore.iaa.ui.NativeResumeDialogFragment
import com.sdk.android_xcore.log.LogEventServerHelper
import com.sdk.android_xcore.utils.PreferenceHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ads layer against the no-fill stand-ins, through ADSManager as the app calls it. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AdsLayerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * These are process-wide instances, so anything one test writes into them is still there for
     * the next test unless setUp puts it back.
     */
    private val prefs = PreferenceHelper.getInstance()
    private val ads = ADSManager.getInstance()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // preferences is a nullable property, so init runs first and the !! after it relies on
        // init having set it. The clear then drops values earlier tests stored, such as
        // AD_PLACEMENT or a placement's show time.
        prefs.init(app)
        prefs.preferences!!.edit().clear().commit()
        // Every test starts from the one-step order "1". Tests that want another order overwrite
        // it and call initConfig again before asking for ads.
        prefs.setValue("ADS_STEP_SHOW", "1")
        // These two fields live on the manager itself, not in the preferences just cleared, so
        // they are set back by hand.
        ads.removeAds = false
        ads.isFullShowing = false
        // The config is rebuilt after the clear, so placements come from the asset and not from an
        // AD_PLACEMENT another test left behind.
        ads.initConfig(app)
        // Built through setup, the Activity is resumed before the show calls receive it as their
        // host.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Runs the tasks pending on the main looper, so callbacks the ads layer posted there have
     * fired before the assertions read them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The last event logged so far. The log keeps only its newest events, and the app's other
     * tests fill it in the same sandbox, so a mark is an event, not a count.
     */
    private fun mark(): JSONObject? = LogEventServerHelper.queuedEvents().lastOrNull()

    /** The ad networks asked for an ad since mark, in order (the SDK's own event log). */
    private fun loadsSince(mark: JSONObject?): List<String> {
        // indexOfFirst compares by identity. For example, log [a, m, b, c] with mark m gives index
        // 1, and drop(2) keeps [b, c]. If the mark is null or has left the log, the index is -1
        // and drop(0) keeps the whole log.
        val events = LogEventServerHelper.queuedEvents()
        return events.drop(events.indexOfFirst { it === mark } + 1)
            .filter { it.getString("event") == "ad_load" }
            .map { it.getString("ad_network") }
    }

    @Test
    fun placementsComeFromTheAssetUnlessPreferencesHoldAConfig() {
        // With AD_PLACEMENT cleared, the config came from the asset, and the test expects its
        // AdMob entry for ADS_INTER_ALL to carry adDeltaTime 30.
        val inter = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_INTER_ALL.txt)
        assertTrue(inter is InterstitialAdMob)
        assertEquals(30, inter!!.placementAd.adDeltaTime)
        assertTrue(AdDispatcher.getInstance().getAd(AdNetwork.BIGO, Placement.ADS_REWARD.txt) is RewardBigo)

        // This JSON gives network 1 an ads_inter_all interstitial with delta 5. The AdMob lookup
        // afterwards must return 5, so the stored config replaces the asset's 30 and network 1
        // resolves to AdMob.
        prefs.setValue(
            "AD_PLACEMENT",
            """{"ads_placement":[{"network":1,"interstitial":[{"id":"ads_inter_all","adUnitId":"u","adDeltaTime":5}]}]}"""
        )
        ads.initConfig(app)
        assertEquals(5, AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, "ads_inter_all")!!.placementAd.adDeltaTime)
    }

    @Test
    fun interstitialGateLetsTheActionRunWithNoAd() {
        val states = mutableListOf<InterstitialState>()
        // Comparing whole lists also proves that ShowFailed arrives exactly once and that no other
        // state follows it.
        ads.showFullAdsCircle(activity, Placement.ADS_INTER_ALL.txt) { state -> states.add(state) }
        idle()
        assertEquals(listOf<InterstitialState>(InterstitialState.ShowFailed), states)
    }

    @Test
    fun rewardGateWithNoFillReportsNoReward() {
        val states = mutableListOf<RewardedState>()
        ads.showRewardAdsCircle(activity, Placement.ADS_REWARD.txt) { state -> states.add(state) }
        idle()
        assertEquals(listOf<RewardedState>(RewardedState.ShowFailed), states)
    }

    @Test
    fun bannerSlotStaysEmptyAndHidden() {
        // The slot starts GONE. The checks below show that a failed banner adds no child and
        // leaves the slot hidden.
        val slot = FrameLayout(activity).apply { visibility = View.GONE }
        val states = mutableListOf<AdState>()
        ads.showSpaceAdsCircle(activity, slot, Placement.ADS_BN_HOME.txt) { states.add(it) }
        idle()
        assertEquals(listOf(AdState.AD_SHOW_FAIL), states)
        assertEquals(0, slot.childCount)
        assertEquals(View.GONE, slot.visibility)
    }

    @Test
    fun myTargetBannerWithNoFillReportsTheFailure() {
        // The new order only counts once initConfig has read it again, so the call is repeated
        // here.
        prefs.setValue("ADS_STEP_SHOW", "2")
        ads.initConfig(app)
        val states = mutableListOf<AdState>()
        ads.showSpaceAdsCircle(activity, FrameLayout(activity), Placement.ADS_BN_HOME.txt) { states.add(it) }
        idle()
        assertEquals(listOf(AdState.AD_SHOW_FAIL), states)
    }

    @Test
    fun frequencyCapSkipsTheInterstitialUntilItsDeltaTimePassed() {
        // The mark is taken before both calls, so the last loadsSince covers the whole test and
        // must hold only the second call's load.
        val mark = mark()
        var ran = false
        // The last show is 10 s old, under the 30 s delta from the asset, so handleFullAds runs
        // the action at once and asks no network.
        prefs.setValue("${Placement.ADS_INTER_ALL.txt}_show_time", System.currentTimeMillis() - 10_000)
        ads.handleFullAds(activity, Placement.ADS_INTER_ALL.txt) { ran = true }
        assertTrue("within 30 s of the last show the action runs at once", ran)
        idle()
        assertEquals(emptyList<String>(), loadsSince(mark))

        ran = false
        // The last show is now 31 s old, past the 30 s delta. AdMob is tried under step "1", and
        // the action only runs once idle delivers the no-fill result.
        prefs.setValue("${Placement.ADS_INTER_ALL.txt}_show_time", System.currentTimeMillis() - 31_000)
        ads.handleFullAds(activity, Placement.ADS_INTER_ALL.txt) { ran = true }
        assertFalse("past the cap the ad is tried first", ran)
        idle()
        assertTrue(ran)
        assertEquals(listOf("admob"), loadsSince(mark))
    }

    @Test
    fun removeAdsSkipsEveryAd() {
        prefs.setValue("IS_REMOVE_ADS", true)
        // setPurchase is called after the flag is stored, and the test relies on it to carry
        // IS_REMOVE_ADS into the manager.
        ads.setPurchase()
        val full = mutableListOf<AdState>()
        val space = mutableListOf<AdState>()
        var loaded: Boolean? = null
        ads.showFullAdsCircle(activity, Placement.ADS_INTER_ALL.txt) { s: AdState -> full.add(s) }
        ads.showSpaceAdsCircle(activity, FrameLayout(activity), Placement.ADS_SPACE_HOME.txt) { space.add(it) }
        ads.loadAdsCircle(app, Placement.ADS_REWARD.txt) { loaded = it }
        // These checks come before any idle, so each entry point answered at once: the full-screen
        // one with AD_CLOSE, the space with AD_SHOW_FAIL and the load with false.
        assertEquals(listOf(AdState.AD_CLOSE), full)
        assertEquals(listOf(AdState.AD_SHOW_FAIL), space)
        assertEquals(false, loaded)

        prefs.setValue("IS_REMOVE_ADS", false)
        ads.setPurchase()
        // With the purchase flag off again, only the placement JSON can turn ads off, once
        // initConfig has read it.
        prefs.setValue("AD_PLACEMENT", """{"remove_ads":true}""")
        ads.initConfig(app)
        assertTrue("remove_ads in the config turns ads off too", ads.removeAds)
    }

    @Test
    fun waterfallTriesTheNetworksInStepOrder() {
        // Per the assertion below, the order "125" makes AdMob, myTarget and Bigo each fail in
        // turn before loaded becomes false.
        prefs.setValue("ADS_STEP_SHOW", "125")
        ads.initConfig(app)
        val mark = mark()
        var loaded: Boolean? = null
        ads.loadAdsCircle(app, Placement.ADS_INTER_ALL.txt) { loaded = it }
        idle()
        assertEquals(false, loaded)
        assertEquals(listOf("admob", "mytarget", "bigo"), loadsSince(mark))
    }

    /** Shows a native dialog, rotates: the caller hears the close once and no empty dialog stays. */
    private fun rotateWithDialog(show: (AppCompatActivity, () -> Unit) -> Unit, tag: String) {
        // An AppCompatActivity hosts the dialog because the dialogs are shown through
        // supportFragmentManager.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        var closes = 0
        show(host.get()) { closes++ }
        idle()
        // recreate tears the activity down and builds it again, as a configuration change does.
        host.recreate()
        idle()
        // Exactly one close is required: none means the callback was lost with the old activity,
        // and two means it fired more than once.
        assertEquals(1, closes)
        assertNull(host.get().supportFragmentManager.findFragmentByTag(tag))
    }

    @Test
    fun fullNativeDialogClosesOnRotation() = rotateWithDialog({ act, done ->
        NativeFullDialogFragment.newInstance(FrameLayout(act), onComplete = done).show(act.supportFragmentManager)
    }, NativeFullDialogFragment::class.java.name)

    @Test
    fun resumeNativeDialogClosesOnRotation() = rotateWithDialog({ act, done ->
        NativeResumeDialogFragment.newInstance(Any(), onComplete = done).show(act.supportFragmentManager)
    }, NativeResumeDialogFragment::class.java.name)
}
