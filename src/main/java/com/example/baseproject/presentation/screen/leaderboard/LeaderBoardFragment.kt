package com.example.baseproject.presentation.screen.leaderboard

import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.core.AvatarPlaceholder
import app.core.TemplateViewModel
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentLeaderboardBinding
import com.example.baseproject.presentation.screen.leaderboard.level.LeaderBoardLevelFragment
import com.example.baseproject.presentation.screen.leaderboard.speedrun.LeaderBoardSpeedFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class LeaderBoardFragment : BaseFragment<FragmentLeaderboardBinding>(FragmentLeaderboardBinding::inflate) {

    private val viewModel by activityViewModels<TemplateViewModel>()

    /** The binding while the view exists, else null. */
    private val _binding: FragmentLeaderboardBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            null
        }

    override fun FragmentLeaderboardBinding.initView2() {
        btnBack.setSingleClick { onBackPressed() }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateUserInfo(this@initView2, position)
            }
        })
    }

    override fun FragmentLeaderboardBinding.onViewBound() {
        val adapter = LeaderPagerAdapter(this@LeaderBoardFragment)
        viewPager.adapter = adapter

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = ""
        }.attach()

        // Position 1 is the level page in LeaderPagerAdapter. A new-record notification asks for
        // the speed page (position 0); its choice is used once.
        val initialTab = if (mainViewModel.adVisibilityData.value == false) 0 else 1
        mainViewModel.adVisibilityData.value = null

        // Both syncs are posted so they run after the pager has had a chance to attach its pages.
        // Open on that page without animation, and fill the sticky row before the first
        // page-change callback.
        viewPager.post { syncSpeedFragment() }
        viewPager.setCurrentItem(initialTab, false)
        updateUserInfo(this, initialTab)
        viewPager.post { syncLevelFragment() }
    }

    override fun initData() {
        viewModel.playDurationsLazy.value.observe(viewLifecycleOwner) {
        }

        mainViewModel.sizeBucket.observe(viewLifecycleOwner) { _ ->
            _binding?.let { updateUserInfo(it, it.viewPager.currentItem) }
        }

        // Any boolLive change re-syncs both pages.
        viewModel.boolLive.observe(viewLifecycleOwner) {
            syncSpeedFragment()
            syncLevelFragment()
        }
    }

    override fun onDestroyView() {
        _binding?.viewPager?.adapter = null
        super.onDestroyView()
    }

    /**
     * Polls every 100 ms until the level page is attached. The chain stops once binding is null,
     * because nothing is posted then; a retry already posted when the fragment leaves does
     * nothing.
     */
    fun syncLevelFragment() {
        val level = childFragmentManager.fragments.filterIsInstance<LeaderBoardLevelFragment>().firstOrNull()
        if (level == null) {
            // The child page is not attached yet, try again shortly
            _binding?.rootView?.postDelayed({ if (isAdded) syncLevelFragment() }, 100)
            return
        }

        // Rank changes from the level page show in the sticky row while the level page shows.
        level.rankListener = { rank, value -> showRank(1, rank, value) }
        val myRank = level.buildRankings().second
        level.showRank(myRank)
    }

    fun syncSpeedFragment() {
        val speed = childFragmentManager.fragments.filterIsInstance<LeaderBoardSpeedFragment>().firstOrNull()
        if (speed == null) {
            // The child page is not attached yet, try again shortly
            _binding?.rootView?.postDelayed({ if (isAdded) syncSpeedFragment() }, 100)
            return
        }

        // Rank changes from the speed page show in the sticky row while the speed page shows.
        speed.onRankChanged = { rank, time -> showRank(0, rank, time) }
        speed.notifyRankChanged()
    }

    fun updateUserInfo(binding: FragmentLeaderboardBinding, pos: Int) {
        val name = AvatarPlaceholder.name()
        val url = AvatarPlaceholder.avatarUrl()

        binding.layoutYouSticky.tvName.text = name
        binding.layoutYouSticky.tvName.isSelected = true
        Glide.with(this).load(url).centerCrop().into(binding.layoutYouSticky.ivAvatar)

        // Position 0 is the speed page. It shows the thunder icon and fixed rank and value text
        // instead of the level label.
        if (pos == 0) {
            binding.layoutYouSticky.ivThunder.show()
            binding.layoutYouSticky.tvLv.hide()
            binding.layoutYouSticky.tvRank.text = "# 500+"
            binding.layoutYouSticky.tvValue.text = "--"

            syncSpeedFragment()
        } else {
            binding.layoutYouSticky.ivThunder.hide()
            binding.layoutYouSticky.tvLv.show()

            syncLevelFragment()
        }
    }

    /** Writes a page's rank for the user into the sticky row, while that page shows. */
    private fun showRank(page: Int, rank: String, value: String) {
        val binding = _binding ?: return
        if (binding.viewPager.currentItem != page) return
        binding.layoutYouSticky.tvRank.text = rank
        binding.layoutYouSticky.tvValue.text = value
    }
}
