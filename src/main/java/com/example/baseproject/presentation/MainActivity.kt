package com.example.baseproject.presentation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.core.AdRunnable
import app.core.ScheduledInteractionEvent
import com.example.baseproject.R
import com.example.baseproject.databinding.ActivityMainBinding
import com.example.baseproject.presentation.screen.iap.DialogGiftIap
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.firebase.FirebaseRemoteConfigManager
import com.sdk.android_xcore.utils.PlayerInstance
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The app's single activity: hosts the navigation graph (splash first) and the home ads (banner,
 * native, their overlay), routes paywall openings and notification taps, and runs the gift-sale
 * countdown.
 */
class MainActivity : Hilt_MainActivity() {

    lateinit var binding: ActivityMainBinding

    val mainViewModel: MainViewModel by viewModels()

    /** Whether the home ads may show now (false while a full screen such as a paywall is up). */
    var homeAdsVisible = false

    /** Set once the home screen asked for its in-app ads; a closed ad then reloads the native one. */
    var homeShowPending = false

    /** The native ad's reload loop (every RELOAD_NATIVE_TIME seconds). */
    var repeatingJob: Job? = null

    /** Set when the home ads are loaded; the home screen then shows them. */
    var adsReady = false
        set(value) {
            field = value
            mainViewModel.adsReady.value = value
        }

    /** A notification intent that started the app, handled once home shows. */
    var pendingIntent: Intent? = null

    /** The video a notification points to, for the feed to open. */
    var pendingPath: String? = null

    /** The comment a notification points to, if any. */
    var pendingCommentId: String? = null

    val handlerLazy: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    private var giftIapJob: Job? = null

    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A cold start from a notification: home handles it once it is up.
        if (savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false) == true) {
            pendingIntent = intent
        }

        // The templates (asset template/template.json, cached in Room) load while the remote
        // settings come; the categories are then built from them in the remote order.
        mainViewModel.getTemplateData()

        // Remote settings first; then the ads configuration, categories and music are set up.
        FirebaseRemoteConfigManager.getInstance().fetchConfig(MainActivityCallback(this, 1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    override fun onDestroy() {
        repeatingJob?.cancel()
        giftIapJob?.cancel()
        if (instance === this) instance = null
        super.onDestroy()
    }

    //================================================================================
    // Home ads
    //================================================================================

    fun showHomeAdsIfReady() {
        homeAdsVisible = true
        if (adsReady && !isRecordFragmentShowing()) {
            binding.bannerHome.show()
            binding.nativeAdContainer.show()
        }
    }

    fun hideHomeAds() {
        homeAdsVisible = false
        binding.bannerHome.hide()
        binding.nativeAdContainer.hide()
        binding.adOverlay.hide()
    }

    /** Shows the home screen's native ad once its loads are done. */
    fun showAdsInApp() {
        homeShowPending = true
        homeAdsVisible = true
        binding.nativeAdContainer.post(AdRunnable(this, 1))
    }

    fun reloadNativeAd() {
        binding.nativeAdContainer.post(AdRunnable(this, 1))
    }

    /** Whether a template recording screen is on top, where no home ad may show. */
    fun isRecordFragmentShowing(): Boolean {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return false
        val top = host.childFragmentManager.primaryNavigationFragment ?: return false
        return top.javaClass.name.contains(".template_record.")
    }

    //================================================================================
    // Paywalls and the gift sale
    //================================================================================

    fun navigateToIap(source: String) {
        mainViewModel.sourceName = source
        navigateSafely(R.id.iapFragment)
    }

    fun navigateToGoProScreen(onDone: () -> Unit) {
        navigateSafely(R.id.iapFragment)
        onDone()
    }

    fun showGiftIapDialog() {
        if (supportFragmentManager.isStateSaved) return
        if (supportFragmentManager.findFragmentByTag(GIFT_IAP_TAG) == null) {
            DialogGiftIap().show(supportFragmentManager, GIFT_IAP_TAG)
        }
    }

    /** Ends the gift sale at endTime (ms): the home banner goes away then. */
    fun scheduleGiftIapCountdown(endTime: Long) {
        giftIapJob?.cancel()
        giftIapJob = lifecycleScope.launch {
            delay((endTime - System.currentTimeMillis()).coerceAtLeast(0L))
            mainViewModel.shouldShowGiftIap.value = false
        }
    }

    //================================================================================
    // Notifications
    //================================================================================

    /** Opens what a system notification points to; other intents are ignored. */
    fun handleNotificationIntent(intent: Intent) {
        if (!intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) return
        val action = intent.getStringExtra("noti_action")
            ?.let { name -> NotiAction.values().firstOrNull { it.name == name } }
        openNotificationTarget(
            intent.getStringExtra("target_video_path"),
            intent.getStringExtra("target_comment_id"),
            action
        )
    }

    /** Opens what a tapped in-app notification (the overlay) points to. */
    fun handleNotificationInAppClick(targetPath: String?, commentId: String?, notification: ScheduledInteractionEvent?) {
        openNotificationTarget(targetPath, commentId, notification?.action)
    }

    /**
     * A leaderboard event opens the leaderboard; a post's like, comment or repost opens the home
     * feed, which shows pendingPath (and pendingCommentId).
     */
    private fun openNotificationTarget(targetPath: String?, commentId: String?, action: NotiAction?) {
        Log.d("NotiCheck", "[MainActivity] open target | path=$targetPath | comment=$commentId | action=$action")
        if (action == NotiAction.NEAR_RANK_UP || action == NotiAction.RANK_OVERTAKEN || action == NotiAction.NEW_RECORD) {
            navigateSafely(R.id.leaderboardFragment)
            return
        }
        pendingPath = targetPath
        pendingCommentId = commentId
        mainViewModel.selectedTab = 0
        mainViewModel.selectedTabLiveData.value = 0
        if (navController.currentDestination?.id != R.id.homeFragment) {
            navigateSafely(R.id.homeFragment, popUpToHome = true)
        }
    }

    private fun navigateSafely(destinationId: Int, popUpToHome: Boolean = false) {
        try {
            val options = NavOptions.Builder()
                .setEnterAnim(R.anim.enter_from_right)
                .setExitAnim(R.anim.exit_to_left)
                .setPopEnterAnim(R.anim.enter_from_left)
                .setPopExitAnim(R.anim.exit_to_right)
                .setLaunchSingleTop(true)
            if (popUpToHome) options.setPopUpTo(R.id.homeFragment, true)
            navController.navigate(destinationId, null, options.build())
        } catch (e: Exception) {
            Log.e("NavigationError", "Navigation failed: ${e.message}")
        }
    }

    /** Frees the shared video player's surface, so an ad can take the screen. */
    fun releasePlayerSurface() = Companion.releasePlayerSurface()

    companion object {
        const val EXTRA_FROM_NOTIFICATION = "is_from_notification"
        private const val GIFT_IAP_TAG = "gift_iap_dialog"

        /** The running activity, null when there is none. */
        @JvmField
        var instance: MainActivity? = null

        fun navigateToIap(activity: MainActivity, source: String) = activity.navigateToIap(source)

        fun showHomeAdsIfReady(activity: MainActivity) = activity.showHomeAdsIfReady()

        fun releasePlayerSurface() {
            PlayerInstance.player?.clearVideoSurface()
        }
    }
}
