/*
 * Shows a swipeable intro whose pages come from a fixed list of page descriptions, lets the user
 * open a 3D screen or skip to the splash screen, and shows a native ad on request. When the view
 * is bound, each page's remote video is passed through a cache, and the list is then adjusted from
 * two stored flags. The final list goes to the pager adapter, and a page-change callback is
 * registered. When the view is destroyed, that callback is unregistered and the adapter's
 * resources are released.
 */
package com.example.baseproject.presentation.screen.intro

import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.data.local.VideoCacheManager
import com.example.baseproject.databinding.FragmentIntroBinding
import com.example.baseproject.model.IntroPager
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.IntroPagerAdapter
import app.core.AdapterClickListener
import app.core.IntroAdStateListener
import app.core.IntroPageChangeCallback

class IntroFragment : BaseFragment<FragmentIntroBinding>(FragmentIntroBinding::inflate) {

    /**
     * Edited in place by onViewBound. The third entry has no video URL, so the caching loop skips
     * it.
     */
    val pages = arrayListOf(
        IntroPager(
            R.string.hand_control_magic,
            R.string.subtitle_intro_1,
            "dr_strange",
            0,
            R.drawable.thumb_intro_1,
            0,
            "https://resources.example/upload/45/12927/intro.mp4"
        ),
        IntroPager(
            R.string.interactive_3d_particles,
            R.string.subtitle_intro_2,
            "christmas",
            0,
            R.drawable.thumb_intro_2,
            0,
            "https://resources.example/upload/45/13072/intro_2.mp4"
        ),
        IntroPager(
            R.string.interactive_3d_particles,
            R.string.subtitle_intro_1,
            "cake",
            0,
            R.drawable.thumb_intro_2,
            0
        )
    )

    @JvmField
    var initialPage = 1

    var pagerAdapter: IntroPagerAdapter? = null
    @JvmField
    var isPaused = false
    @JvmField
    var isAdLoaded = false
    var shouldJumpToEnd = false

    val pageChangeCallback = IntroPageChangeCallback(this)

    companion object {
        // Returns without doing anything if the fragment has no activity or no view binding.
        // Otherwise it fills nativeAds with the intro placement and reports to an
        // IntroAdStateListener built on this fragment.
        @JvmStatic
        fun showIntroAd(fragment: IntroFragment) {
            val activity = fragment.activity ?: return
            val binding = fragment.binding ?: return
            ADSManager.getInstance().showSpaceAdsCircle(
                activity,
                binding.nativeAds,
                Placement.ADS_SPACE_INTRO.txt,
                IntroAdStateListener(fragment, 1)
            )
        }
    }

    override fun FragmentIntroBinding.initView2() {
        btnNext.setSingleClick(AdapterClickListener(this@IntroFragment, 1))
        imgBgButton.setSingleClick {
            // Each space-separated token of the string is a candidate shape. One is picked at
            // random and sent with the current page index.
            val split = getString(R.string.hire_1_char).split(" ")
            if (split.isEmpty()) return@setSingleClick
            val randomChar = split.randomOrNull()!!
            Splash3DActivity.startThisActivity(
                activity = requireActivity(),
                handMode = CircularMode.HAND,
                shape = randomChar,
                introPosition = viewPager.currentItem,
            )
        }
        btnClose.setSingleClick {
            // If the fragment is detached, it returns before finish, so nothing closes.
            SplashActivity.start(activity ?: return@setSingleClick)
            activity?.finish()
        }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        if (shouldJumpToEnd) {
            // Goes to the last index. For example, four pages (ad page added) gives index 3.
            binding?.viewPager?.setCurrentItem(pages.size - 1)
        }
    }

    override fun showInterAd() {

    }

    override fun onDestroyView() {
        // The pages' video players go with the view.
        pagerAdapter?.releaseAll()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun FragmentIntroBinding.onViewBound() {
        dotIndicator.apply {
            selectedColor = Color.parseColor("#FFFFFF")
            unselectedColor = ContextCompat.getColor(context, R.color.color_B5B5B5)
            invalidate()
        }

        // A detached fragment skips caching, adapter setup and callback registration.
        val activity = activity ?: return

        // Each non-empty URL is replaced by the value returned from the cache, keyed by its index,
        // such as intro_video_0. Null or empty URLs stay as they are.
        pages.forEachIndexed { index, item ->
            item.videoUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                item.videoUrl = VideoCacheManager.getOrDownloadVideo(
                    activity,
                    url,
                    "intro_video_$index",
                    lifecycleScope
                )
            }
        }

        pagerAdapter = IntroPagerAdapter(activity, AdapterClickListener(this@IntroFragment, 1))

        val currentBinding = this@IntroFragment.binding ?: return
        currentBinding.viewPager.apply {
            adapter = pagerAdapter

            // Example with three starting pages: both flags true gives four pages, a blank one at
            // index 2 and "cake" moved to 3. The intro flag true alone keeps three. The intro flag
            // false drops "cake" and leaves two.
            val isShowIntro = readBooleanPreference("IS_SHOW_INTRO_3")
            if (isShowIntro) {
                // An extra empty page goes in at index 2 once the intro native ad has loaded
                if (readBooleanPreference("NATIVE_INTRO_LOADED")) {
                    pages.add(2, IntroPager(0, 0, "", 0, 0, 0))
                }
            } else {
                if (!pages.isEmpty()) {
                    pages.removeAt(pages.size - 1)
                }
            }
            // Set after the list changes so the dot count matches the pages.
            currentBinding.dotIndicator.setDotCount(pages.size)
            pagerAdapter?.let {
                it.items = pages
                it.notifyDataSetChanged()
            }
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    /**
     * Returns false when preferences are unavailable, the key is absent, or the read throws. A
     * throw is logged and not rethrown.
     */
    private fun readBooleanPreference(key: String): Boolean {
        val helper = PreferenceHelper.getInstance()
        var value = false
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getBoolean(key, false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        return value
    }
}
