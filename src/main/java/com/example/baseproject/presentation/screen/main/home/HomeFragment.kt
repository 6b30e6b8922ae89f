/*
 * Builds the home screen, which holds a three-tab pager, a gift offer banner with a live
 * countdown, a one-time rate prompt and a delayed in-app ad. When the view is bound, the pager
 * adapter is created and attaching it to the ViewPager is posted and then delayed, so it happens
 * only once the view and its lifecycle owner exist. Tab state is kept in the view model's
 * selectedTab and selectedTabLiveData, which selectTab, updateTabStyles and the pager setup all
 * write. onResume reads the sale end time from preferences and, through MainActivity's view model,
 * turns the gift banner and its countdown on.
 */
package com.example.baseproject.presentation.screen.main.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.ActionLambda
import app.core.HomePageChangeCallback
import app.core.HomeTabLayoutListener
import app.core.PremiumDialog
import app.core.RateDialogTracker
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.FragmentHomeBinding
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogRate
import com.example.baseproject.presentation.screen.trending.HomeTabVideoTrendingFragment
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

@SuppressLint("UnsafeOptInUsageError")
class HomeFragment : BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {

    private var initialized = false
    /**
     * Holds the coroutine that redraws the banner timer; it is cancelled before each restart and
     * on view destruction, so only one ticker runs at a time.
     */
    var giftCountdownJob: Job? = null
    /**
     * Reset in onViewBound and checked before the auto rate dialog is shown.
     */
    private var rateDialogShown = false
    /**
     * Created in onViewBound but attached to the ViewPager only later, in handleViewPagerDelayed.
     */
    private var pagerAdapter: HomePagerAdapter? = null

    /**
     * Wires clicks: the gift icon asks MainActivity for its gift dialog, and each tab label
     * selects its pager index (0 trending, 1 template, 2 album).
     */
    override fun FragmentHomeBinding.initView2() {
        giftIAP.ivGift.setSingleClick { (requireActivity() as? MainActivity)?.showGiftIapDialog() }
        giftIAP.ivClose.setSingleClick(action = ActionLambda(this@HomeFragment, this, 11))
        tabTrending.setSingleClick { selectTab(0) }
        tabTemplate.setSingleClick { selectTab(1) }
        tabAlbum.setSingleClick { selectTab(2) }
    }

    /**
     * A null shouldShowGiftIap value counts as false, so the banner is hidden and its ticker
     * cancelled.
     */
    override fun initObserver() {
        viewModel.shouldShowGiftIap.observe(viewLifecycleOwner) { shouldShow ->
            binding?.giftIAP?.root?.visibility = if (shouldShow == true) View.VISIBLE else View.GONE
            if (shouldShow == true) startGiftCountdownDisplay()
            else giftCountdownJob?.cancel()
        }
        viewModel.forceCountdownReset.observe(viewLifecycleOwner) {
            startGiftCountdownDisplay()
        }
        // Each preference read is wrapped in try/catch, so a failed read keeps the default and the
        // rate prompt is simply skipped.
        val preferenceHelper = PreferenceHelper.getInstance()
        var rateStopForever = false
        try {
            preferenceHelper.preferences?.let { rateStopForever = it.getBoolean("RATE_STOP_FOREVER", false) }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        if (!rateStopForever) {
            var openTime = 0
            try {
                preferenceHelper.preferences?.let { openTime = it.getInt("TIME_OPEN", 0) }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }
            // The auto rate prompt needs at least 3 recorded opens, for example TIME_OPEN = 3
            // passes and 2 does not.
            if (openTime >= 3) {
                var rateShownThisSession = false
                try {
                    preferenceHelper.preferences?.let {
                        rateShownThisSession = it.getBoolean("RATE_HOME_AUTO_SHOWN_THIS_SESSION", false)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: ${e.message}")
                }
                if (!rateShownThisSession && RateDialogTracker.isFirstExitAfterRateX()) {
                    // The session flag is written before the delayed launch, so the prompt is
                    // attempted at most once per session even if the later check blocks it.
                    preferenceHelper.setValue("RATE_HOME_AUTO_SHOWN_THIS_SESSION", true)
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(300)
                        // isStateSaved guards against showing a dialog after state is saved, which
                        // the fragment manager would reject.
                        if (!rateDialogShown && !childFragmentManager.isStateSaved) {
                            DialogRate().show(childFragmentManager, "rate_dialog_home")
                            RateDialogTracker.setRateDialogRateXShown()
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter is detached from the ViewPager before the reference is dropped, and the
     * countdown is stopped along with the view.
     */
    override fun onDestroyView() {
        binding?.viewPager?.adapter = null
        pagerAdapter = null
        giftCountdownJob?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored tab every time the screen returns to the foreground.
        selectTab(viewModel.selectedTab)

        val activity = getActivity() as? MainActivity ?: return

        //  Xử lý intent click notification (cold start)
        activity.pendingIntent?.let {
            // The pending intent is cleared before it is handled, so a later resume does not
            // process the same notification twice.
            activity.pendingIntent = null
            Log.d(
                "NotiCheck",
                "[MainActivity] processPendingNotificationIntent() → xử lý intent từ cold start"
            )
            activity.handleNotificationIntent(it)
        }

        // Kiểm tra còn giờ thì chưa mua => trường hợp bhành app thì lấy thời gian notification sale còn bao nhiêu trên sharferen
        val preferenceHelper = PreferenceHelper.getInstance()
        var isRemoveAds = false
        try {
            preferenceHelper.preferences?.let { isRemoveAds = it.getBoolean("IS_REMOVE_ADS", false) }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        // Users who have removed ads never get the gift banner from this path.
        if (!isRemoveAds) {
            val saleEndPreferenceHelper = PreferenceHelper.getInstance()
            var saleEndTime = 0L
            try {
                saleEndPreferenceHelper.preferences?.let { saleEndTime = it.getLong("IAP_SALE_END_TIME", 0L) }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }
            if (saleEndTime > System.currentTimeMillis()) {
                //  Vẫn còn trong thời gian sale
                if (activity.mainViewModel.shouldShowGiftIap.value != true) {
                    activity.mainViewModel.iapSaleEndTime = saleEndTime
                    activity.mainViewModel.shouldShowGiftIap.value = true
                    activity.scheduleGiftIapCountdown(saleEndTime)
                }
            } else {
                //  Hết giờ sale: kiểm tra IAP_GIFT_CONDITION_MET
                val conditionPreferenceHelper = PreferenceHelper.getInstance()
                var conditionMet = false
                try {
                    conditionPreferenceHelper.preferences?.let {
                        conditionMet = it.getBoolean("IAP_GIFT_CONDITION_MET", false)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: ${e.message}")
                }
                // Once the sale has expired and the condition flag is set, the flag is consumed
                // and a new 15-minute window starts: 15 * 60 * 1000 = 900,000 ms from now, which
                // is saved so that later resumes see the same end time.
                if (conditionMet) {
                    PreferenceHelper.getInstance().setValue("IAP_GIFT_CONDITION_MET", false)
                    val newEndTime = System.currentTimeMillis() + 15 * 60 * 1000L
                    activity.mainViewModel.iapSaleEndTime = newEndTime
                    PreferenceHelper.getInstance().setValue("IAP_SALE_END_TIME", newEndTime)
                    activity.mainViewModel.shouldShowGiftIap.value = true
                    // forceCountdownReset restarts the banner ticker even when shouldShowGiftIap
                    // was already true, so it shows the new end time.
                    activity.mainViewModel.forceCountdownReset.value = Unit
                    activity.scheduleGiftIapCountdown(newEndTime)
                }
            }
        }
    }

    //================================================================================
    // Lifecycle
    //================================================================================

    override fun FragmentHomeBinding.onViewBound() {
        // Both flags are cleared on every new view, because the fragment instance can outlive a
        // destroyed view.
        initialized = false
        rateDialogShown = false  // reset khi view bound mới (tạo lại sau destroy)
        viewModel.adsReady.observe(viewLifecycleOwner) {
            loadAdsInApp()
        }

        pagerAdapter = HomePagerAdapter(this@HomeFragment)
        // Pager setup is posted to the ViewPager's queue so it runs after this binding pass.
        binding?.let { b -> b.viewPager.post(HandleViewPagerTask(this@HomeFragment, b)) }
    }

    /**
     * Static runnable that holds the fragment and binding explicitly, then starts the delayed
     * pager setup on the view lifecycle scope.
     */
    private class HandleViewPagerTask(
        private val fragment: HomeFragment,
        private val b: FragmentHomeBinding
    ) : Runnable {
        override fun run() {
            if (!fragment.isAdded || fragment.isDetached) return

            // viewLifecycleOwnerLiveData yields null when no view exists, so the task quietly
            // stops instead of throwing as viewLifecycleOwner would.
            val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
            // Main.immediate starts the coroutine at once when already on the main thread; being
            // on the view lifecycle scope, it is cancelled if the view is destroyed.
            owner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                fragment.handleViewPagerDelayed(b)
            }
        }
    }

    /**
     * The back action shows PremiumDialog with a callback that waits 500 ms and then ends the
     * process with status 0.
     */
    override fun onBack() {
        activity?.let { act ->
            PremiumDialog(act) {
                act.lifecycleScope.launch {
                    delay(500)
                    exitProcess(0)
                }
            }.show()
        }
    }

    /**
     * Runs after a 350 ms pause; isAdded is checked again because the fragment may have been
     * removed during the wait.
     */
    private suspend fun handleViewPagerDelayed(b: FragmentHomeBinding) {
        delay(350)
        if (!isAdded) return

        b.viewPager.adapter = pagerAdapter
        b.viewPager.offscreenPageLimit = 1
        // Swiping is turned off, so the page changes only through tab clicks and selectTab.
        b.viewPager.isUserInputEnabled = false
        b.viewPager.registerOnPageChangeCallback(
            HomePageChangeCallback(this)
        )

        // A stored tab outside 0..2 is clamped, for example 5 becomes 2 and -1 becomes 0.
        val restoredTab = viewModel.selectedTab.coerceIn(0, 2)
        viewModel.selectedTabLiveData.value = restoredTab
        b.viewPager.setCurrentItem(restoredTab, false)
        binding?.let {
            // The second setCurrentItem and the style update run only while the fragment still
            // holds a binding.
            it.viewPager.setCurrentItem(restoredTab)
            updateTabStyles(restoredTab)
        }
        // Registers a global layout listener on the pager with the restored tab.
        handleGlobalLayoutListener(b, restoredTab)
    }

    private fun handleGlobalLayoutListener(
        b: FragmentHomeBinding,
        restoredTab: Int
    ) {
        b.viewPager.viewTreeObserver.addOnGlobalLayoutListener(
            HomeTabLayoutListener(
                b,
                this,
                restoredTab
            )
        )
    }

    /**
     * Waits the stored HOME_START_SHOW_NATIVE_TIME in seconds plus 5 before asking MainActivity to
     * show the in-app ad, for example a stored 10 gives 15,000 ms and a missing value gives 5,000
     * ms.
     */
    fun loadAdsInApp() {
        activity?.let { act ->
            viewLifecycleOwner.lifecycleScope.launch {
                val preferenceHelper = PreferenceHelper.getInstance()
                var startShowNativeTime = 0L
                try {
                    preferenceHelper.preferences?.let {
                        startShowNativeTime = it.getLong("HOME_START_SHOW_NATIVE_TIME", startShowNativeTime)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: ${e.message}")
                }
                delay((startShowNativeTime + 5) * 1000L)
                // The ad is shown only if the job survived the wait and the fragment is still
                // resumed.
                if (isActive && isResumed) {
                    (act as? MainActivity)?.showAdsInApp()
                }
            }
        }
    }

    /**
     * Redraws the remaining sale time as mm:ss every second from viewModel.iapSaleEndTime, which
     * is read on each tick so a changed end time shows without a restart.
     */
    private fun startGiftCountdownDisplay() {
        giftCountdownJob?.cancel()
        giftCountdownJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // Negative differences are clamped to 0, for example 125,500 ms left gives 125 s
                // and displays 02:05.
                val remaining = (viewModel.iapSaleEndTime - System.currentTimeMillis()).coerceAtLeast(0L)
                val totalSeconds = remaining / 1000L
                val minutes = totalSeconds / 60L
                val seconds = totalSeconds % 60L
                binding?.giftIAP?.tvTime?.text = String.format("%02d:%02d", minutes, seconds)
                // The loop ends after drawing 00:00, so an expired sale shows zero and stops
                // ticking.
                if (remaining == 0L) break
                delay(1000L)
            }
        }
    }

    //================================================================================
    // Tab Selection
    //================================================================================

    fun selectTab(index: Int) {
        // The view model is updated before the pager, so the choice holds even when no binding
        // exists yet.
        viewModel.selectedTab = index
        viewModel.selectedTabLiveData.value = index

        binding?.let { b ->
            if (b.viewPager.currentItem == index) {
                //  Đã đúng tab — update UI và đảm bảo fragment visible
                updateTabStyles(index)
                // Force isUserVisible = true cho fragment con trong tab đang chọn
                if (index == 0) {
                    // When the pager is already on the trending tab, each
                    // HomeTabVideoTrendingFragment child is marked visible directly; any exception
                    // while walking the children is swallowed.
                    try {
                        childFragmentManager.fragments.forEach { f ->
                            if (f is HomeTabVideoTrendingFragment) {
                                f.setUserVisible(true)
                            }
                        }
                    } catch (_: Exception) {}
                }
            } else {
                // A different tab is jumped to without animation.
                b.viewPager.setCurrentItem(index, false)
            }
        }
    }

    fun updateTabStyles(selectedIndex: Int) {
        val b = binding ?: return
        // Also writes the index to the view model, keeping it in step with whatever caller styled
        // the tabs.
        viewModel.selectedTab = selectedIndex
        viewModel.selectedTabLiveData.value = selectedIndex

        val selectedColor = Color.parseColor("#1AA185")
        val selectedColor9a9797 = ContextCompat.getColor(requireContext(), R.color.color_9a9797)

        // Text color
        b.titleTrending.setTextColor(
            if (selectedIndex == 0) selectedColor else selectedColor9a9797
        )
        b.titleTemplate.setTextColor(
            if (selectedIndex == 1) selectedColor else selectedColor9a9797
        )
        b.titleAlbum.setTextColor(
            if (selectedIndex == 2) selectedColor else selectedColor9a9797
        )

        // Background bar
        b.bgTrending.visibility = if (selectedIndex == 0) View.VISIBLE else View.GONE
        b.bgTemplate.visibility = if (selectedIndex == 1) View.VISIBLE else View.GONE
        b.bgAlbum.visibility = if (selectedIndex == 2) View.VISIBLE else View.GONE

        // Only the album tab has a fallback name, profile, to try when its own drawable is
        // missing.
        b.iconTrending.setImageResource(getTabIconResId("trending", null, selectedIndex == 0))
        b.iconTemplate.setImageResource(getTabIconResId("template", null, selectedIndex == 1))
        b.iconAlbum.setImageResource(getTabIconResId("album", "profile", selectedIndex == 2))
    }

    /**
     * Resolves a drawable by name at runtime and returns 0 when no candidate exists.
     */
    fun getTabIconResId(base: String, alt: String?, selected: Boolean): Int {
        val suffix = if (selected) "" else "_unselect"
        // Candidates go from most to least specific: for album unselected they are
        // img_home_tab_album_unselect, img_home_tab_profile_unselect, img_home_tab_album and then
        // img_home_tab_profile; when the tab is selected the suffix is empty, so the list holds
        // repeats, which does no harm.
        val candidates = listOfNotNull(
            "img_home_tab_$base$suffix",
            alt?.let { "img_home_tab_$it$suffix" },
            "img_home_tab_$base",
            alt?.let { "img_home_tab_$it" }
        )
        // getIdentifier returns 0 for an unknown name, so takeIf skips it and the first name that
        // resolves wins.
        return candidates.firstNotNullOfOrNull {
            resources.getIdentifier(it, "drawable", requireContext().packageName).takeIf { id -> id != 0 }
        } ?: 0
    }
}
