/*
 * Hosts a two-page ViewPager2 of video feeds whose swipe is disabled, so pages change only through
 * the two tab labels or code calls. showTab is the single path that records the chosen index in
 * mainViewModel.videoTabPosition, moves the pager without animation and toggles the highlight
 * backgrounds. The saved index is reapplied when the view is built, on resume and when the host
 * marks this fragment visible, so the chosen tab survives view recreation. setUserVisible ties
 * playback to visibility: it starts the current child page's video or pauses the shared player.
 */
package com.example.baseproject.presentation.screen.trending

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentTabVideoTrendingBinding
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.trending.adapter.TabVideoPagerAdapter
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.sdk.android_xcore.common.setSingleClick

@UnstableApi
class HomeTabVideoTrendingFragment :
    BaseFragment<FragmentTabVideoTrendingBinding>(FragmentTabVideoTrendingBinding::inflate) {

    /**
     * Activity-scoped, so the player it holds is the same instance the child video pages use.
     */
    private val viewModel: VideoFeedViewModel by activityViewModels()

    var selected: Boolean = false

    override fun initData() {}

    override fun FragmentTabVideoTrendingBinding.initView() {
        tvPost.setSingleClick { showTab(0) }
        tvTrending.setSingleClick { showTab(1) }

        // setCurrentItem also fires this callback; the re-entrant showTab call finds currentItem
        // already equal to the tab and does not move the pager again, so there is no loop.
        binding?.pagerVideoTab?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showTab(position)
            }
        })
        showTab(mainViewModel.videoTabPosition)
    }

    /**
     * With only two pages, an offscreen limit of 1 keeps both page fragments alive while either
     * one is shown.
     */
    override fun FragmentTabVideoTrendingBinding.onViewBound() {
        binding?.pagerVideoTab?.adapter = TabVideoPagerAdapter(this@HomeTabVideoTrendingFragment)
        binding?.pagerVideoTab?.offscreenPageLimit = 1
        binding?.pagerVideoTab?.isUserInputEnabled = false
    }


    /**
     * Returns early when there is no view. Example: showTab(1) saves 1, moves the pager to the
     * trending page, shows bgTrending and hides bgPost; INVISIBLE keeps the hidden background's
     * layout space.
     */
    fun showTab(tab: Int) {
        val b = binding ?: return
        mainViewModel.videoTabPosition = tab

        val pager = b.pagerVideoTab
        if (pager.currentItem != tab) pager.setCurrentItem(tab, false)

        b.bgPost.visibility = if (tab == 0) View.VISIBLE else View.INVISIBLE
        b.bgTrending.visibility = if (tab == 1) View.VISIBLE else View.INVISIBLE

    }

    /**
     * The adapter is detached while the binding is still reachable, before the base class runs its
     * own teardown.
     */
    override fun onDestroyView() {
        binding?.pagerVideoTab?.adapter = null
        super.onDestroyView()
    }

    /**
     * On show, the pager is resynced to the saved index, then the visible child is found by the
     * "f" + position tag FragmentStateAdapter gives its fragments; on hide, the shared player is
     * paused.
     */
    fun setUserVisible(visible: Boolean) {
        selected = visible
        if (visible) {
            val b = binding
            if (b == null || b.pagerVideoTab.currentItem != mainViewModel.videoTabPosition) {
                showTab(mainViewModel.videoTabPosition)
            }

            val currentPage = binding.pagerVideoTab.currentItem
            val currentChild = childFragmentManager.findFragmentByTag("f$currentPage") as? BaseSocialVideoFragment
            currentChild?.playCurrentVideoIfVisible()
        } else {
            viewModel.getPlayer().pause()
        }
    }

    /**
     * Asks the parent HomeFragment to select its tab 1; does nothing when the parent is another
     * type.
     */
    override fun showInterAd() {
        val parentFragment = this.parentFragment as? HomeFragment
        parentFragment?.selectTab(1)
    }

    /**
     * Reapplies the saved tab in case the position changed while this fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        showTab(mainViewModel.videoTabPosition)
    }
}
