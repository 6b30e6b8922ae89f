/*
 * Builds the profile screen: it scans two app folders for recorded mp4 files on a background
 * coroutine, splits the parsed records into public posts and private album records, and shows them
 * on a two-page pager. Parsed records, saved scroll states, the current page, the last list
 * signature and a loaded flag all live in the shared viewModel, so they outlive the fragment's
 * view. onViewBound wires the pager and adapter, then either reuses already loaded lists or forces
 * a scan. onResume asks for a debounced rescan, and the observers in initData force one. Hearts
 * summed over both lists feed the view and like counters, and a preference flag shows or hides the
 * premium banner.
 */
package com.example.baseproject.presentation.screen.main.profile

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.FragmentProfileBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper

import app.core.AvatarPlaceholder
import app.core.CachedProfileRecord
import app.core.RecordPagerAdapter
import core.LogUtils
import app.core.FileListHelper
import app.core.LeaderboardViewModel
import app.core.ProfilePageChangeCallback
import app.core.ProfileClickAction
import app.core.RecordInfoStore
import app.core.SwitchRunnable
import app.core.TemplateViewModel

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@UnstableApi
class ProfileFragment : BaseFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    /**
     * Activity-scoped models shared with other screens; recordViewModel also carries the tapped
     * record to the detail screens, and its valueLive triggers a rescan.
     */
    private val recordViewModel: TemplateViewModel by activityViewModels()
    private val leaderboardViewModel: LeaderboardViewModel by activityViewModels()
    private val trendingViewModel: VideoFeedViewModel by activityViewModels()
    /**
     * Page index: 0 is the post page (public records), 1 is the album page (private records).
     */
    var currentTab = 1
    /**
     * Kept across view recreation; onViewBound creates it only while it is still null.
     */
    var adapter: RecordPagerAdapter? = null
    var lastTabPosition = 0
    var pendingTabPosition = 0
    var savedTabPosition = 0
    val tabVisible = booleanArrayOf(true, true)
    /**
     * Minimum milliseconds between two unforced scans in loadAlbumVideos.
     */
    val clickDebounce = 800L
    /**
     * One instance per fragment, unregistered and registered again each time the view is bound.
     */
    val pageChangeCallback = ProfilePageChangeCallback(this)

    /** The binding while the view exists, else null. */
    val _binding: FragmentProfileBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            // Lets code that may run after the view is gone, such as updateHeartCounts after a
            // scan, skip the view work instead of failing.
            null
        }

    override fun onPause() {
        // Remember the scroll state of every bound page before leaving
        val pagerRecyclerView = binding.pagerTemplate.getChildAt(0) as? RecyclerView
        if (pagerRecyclerView != null) {
            for (index in 0 until pagerRecyclerView.childCount) {
                val child = pagerRecyclerView.getChildAt(index)
                // Holders being removed report -1 (no position), so they are skipped rather than
                // saved under a wrong key.
                val position = pagerRecyclerView.getChildViewHolder(child).bindingAdapterPosition
                    .takeIf { it != -1 }
                if (position != null) {
                    val rcvTemplate = child.findViewById<RecyclerView>(R.id.rcvTemplate)
                    if (rcvTemplate != null) {
                        // The saved state is keyed by page position and read back by the adapter,
                        // which holds this same map.
                        viewModel.selectionMap[position] = rcvTemplate.layoutManager?.onSaveInstanceState()
                    }
                }
            }
        }
        super.onPause()
    }

    /**
     * Tells the parent to select its tab 2, restores the page kept in viewModel, then rescans
     * without force. Right after onViewBound's forced scan, that rescan falls inside the 800 ms
     * window and is skipped.
     */
    override fun onResume() {
        super.onResume()
        (parentFragment as? HomeFragment)?.selectTab(2)
        currentTab = viewModel.currentPage
        updateProfileHeader()
        selectTab(currentTab, true)
        _binding?.let { updatePremiumState(it) }
        loadAlbumVideos(false)
    }

    /**
     * Back returns to the parent's tab 1 instead of leaving the screen.
     */
    override fun onBackPressed() {
        (parentFragment as? HomeFragment)?.selectTab(1)
    }

    override fun initData() {
        // Each emission from either observer forces a rescan, bypassing the debounce.
        trendingViewModel.videoLiveData.observe(viewLifecycleOwner) {
            loadAlbumVideos(true)
        }

        recordViewModel.valueLive.observe(viewLifecycleOwner) {
            loadAlbumVideos(true)
        }
    }

    /**
     * Name and avatar are read again on each call, so an edit made elsewhere shows on resume.
     */
    fun updateProfileHeader() {
        val name = AvatarPlaceholder.getProfileName()
        val avatarUrl = AvatarPlaceholder.getAvatarPath()

        binding.tvName.text = name
        binding.tvNameSmall.text = name

        Glide.with(this).load(avatarUrl).centerCrop().into(binding.ivAvatar)
        Glide.with(this).load(avatarUrl).centerCrop().into(binding.ivAvatarSmall)
    }

    fun updateHeartCounts() {
        // allTemplates holds the public records and filteredTemplates the private ones, so the
        // total covers every loaded record.
        val currentVideosHeart = viewModel.allTemplates.sumOf { it.heartCount }
        val userTemplatesHeart = viewModel.filteredTemplates.sumOf { it.heartCount }

        val totalHeart = currentVideosHeart + userTemplatesHeart

        // Views are estimated from the total number of hearts
        val viewCountValue = totalHeart * 105
        val likeCountValue = totalHeart

        // Example: public hearts 8 and private hearts 12 give a total of 20, so views are 2100,
        // shown as "2.1K", and likes are shown as "20".
        val formattedViewCount = formatCount(viewCountValue)
        val formattedLikeCount = formatCount(likeCountValue)

        _binding?.apply {
            viewCount.text = formattedViewCount
            viewCountSmall.text = formattedViewCount
            likeCount.text = formattedLikeCount
            likeCountSmall.text = formattedLikeCount
        }
    }

    /**
     * Keeps one decimal in US locale, so the separator is always a dot: 2_500_000 gives "2.5M",
     * 3_000 gives "3.0K", 999 gives "999". Negative values fall to the plain branch.
     */
    fun formatCount(count: Int): String {
        return when {
            count >= 1_000_000 -> java.lang.String.format(Locale.US, "%.1fM", count / 1_000_000f)
            count >= 1_000 -> java.lang.String.format(Locale.US, "%.1fK", count / 1_000f)
            else -> count.toString()
        }
    }

    /**
     * showLoading only decides whether the debounce applies. The method returns at once when the
     * fragment has no context.
     */
    fun loadAlbumVideos(showLoading: Boolean = false) {
        val context = context ?: return
        
        // elapsedRealtime is monotonic, so changes to the wall clock cannot open or close the
        // window. Example: an unforced call 500 ms after the last scan is dropped, since 500 <
        // 800.
        val currentTime = SystemClock.elapsedRealtime()
        // Unless forced, skip reloads requested too soon after the previous one
        if (!showLoading && (currentTime - viewModel.cacheTimestamp) < clickDebounce) {
            return
        }
        viewModel.cacheTimestamp = currentTime
        
        // lifecycleScope cancels the scan when the fragment is destroyed; the file and record
        // reads run on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {

            val templateFolder = "${context.getExternalFilesDir(null)}/TEMPLATE_RECORD_FOLDER"
            val horizontalFolder =
                "${context.getExternalFilesDir(null)}/HORIZONTAL_TEMPLATE_RECORD_FOLDER"

            val templateFiles = FileListHelper.getFiles(templateFolder)
            val folders =
                FileListHelper.getFiles(
                    horizontalFolder
                ) + templateFiles


            // Matches the extension case-insensitively, and distinctBy drops a path listed twice.
            val allVideoFiles = folders
                .filter { folder -> folder.extension.endsWith("mp4", ignoreCase = true) }
                .distinctBy { folder -> folder.absolutePath }


            val currentFilePaths =
                allVideoFiles.map { videoFile -> videoFile.absolutePath }.toHashSet()
            // Keys are copied first so entries can be removed without changing the map while it is
            // being iterated.
            val currentCacheKeys = viewModel.templateCache.keys.toList()

            // Drops cached records whose video file no longer exists.
            currentCacheKeys.forEach { key ->
                if (!currentFilePaths.contains(key)) {
                    viewModel.templateCache.remove(key)
                }
            }


            allVideoFiles.forEach { file ->
                val videoPath = file.absolutePath
                val lastModified = file.lastModified()
                val fileSize = file.length()
                // A file is re-read only when its path, modification time or size changed, or the time
                // of its record info (an edit of its caption or privacy)
                val currentKey = "${file.absolutePath}_${lastModified}_${fileSize}_${RecordInfoStore.getRecordInfoFile(file).lastModified()}"

                val existingCache = viewModel.templateCache[videoPath]
                // The stored version still matches, so the cached record is kept and the file's
                // info is not read again.
                if (existingCache?.versionKey == currentKey) {
                    return@forEach
                }


                val record = RecordInfoStore.readRecordInfo(file)
                viewModel.templateCache[videoPath] = CachedProfileRecord(currentKey, record)
            }


            // Sorted by file modification time, oldest first, which sets the order of both pages.
            val allRecords = viewModel.templateCache.values
                .map { cachedRecord -> cachedRecord.record }
                .sortedBy { record -> record.file.lastModified() }


            // Public records go to page 0 (posts), private ones to page 1 (album).
            val userTemplateVideosSorted = allRecords.filter { record -> record.isPublic }
            val currentVideosSorted = allRecords.filter { record -> !record.isPublic }


            // The "||" separator keeps the two lists apart, so moving a record between public and
            // private changes the signature even when the set of paths stays the same. For
            // example, public [a, b] and private [c] give "a|b||c", each path followed by its caption
            // (so an edited caption changes the signature too).
            val combinedPaths = userTemplateVideosSorted.joinToString("|") { it.file.path + it.caption } +
                    "||" +
                    currentVideosSorted.joinToString("|") { it.file.path + it.caption }

            withContext(Dispatchers.Main) {
                // Same signature on an already loaded screen: the lists are reassigned and the
                // counters refreshed, but the adapter is not asked to rebuild its pages.
                if (viewModel.searchQuery == combinedPaths && viewModel.dataLoaded) {
                    viewModel.allTemplates = userTemplateVideosSorted
                    viewModel.filteredTemplates = currentVideosSorted
                    updateHeartCounts()
                    return@withContext
                }

                viewModel.allTemplates = userTemplateVideosSorted
                viewModel.filteredTemplates = currentVideosSorted
                viewModel.searchQuery = combinedPaths
                // Lets the next onViewBound reuse these lists instead of scanning again.
                viewModel.dataLoaded = true

                updateHeartCounts()

                val dataSource = listOf(
                    viewModel.allTemplates,
                    viewModel.filteredTemplates
                )

                // If no view has been bound yet, adapter is null and the lists wait in viewModel
                // for onViewBound.
                adapter?.updatePages(dataSource)
            }
        }
    }

    fun selectTab(index: Int, smoothScroll: Boolean) {
        currentTab = index
        // Stored in viewModel so onResume and later view bindings restore the same page.
        viewModel.currentPage = index
        val selectedColor = Color.parseColor("#FFFFFF")
        val unselectedColor = ContextCompat.getColor(requireContext(), R.color.color_dddde0)

        binding.apply {
            bgAlbum.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
            bgPost.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE

            tvAlbum.setTextColor(if (index == 1) selectedColor else unselectedColor)
            tvPost.setTextColor(if (index == 0) selectedColor else unselectedColor)

            // Despite the parameter's name, the page changes without animation, and only when a
            // move was asked for and the pager is on another page.
            if (smoothScroll && pagerTemplate.currentItem != index) {
                pagerTemplate.setCurrentItem(index, false)
            }
        }
        // The counters are refreshed on every tab switch.
        updateHeartCounts()
    }


    override fun FragmentProfileBinding.onViewBound() {
        logEventWithVersion("profile_screen")

        // The first binding in a viewModel's life opens the album page (1); later bindings restore
        // currentPage.
        currentTab = if (viewModel.customEnabled) viewModel.currentPage else 1
        viewModel.customEnabled = true

        pagerTemplate.isUserInputEnabled = true
        try {
            // Removing the callback first keeps a rebound view from getting the same callback
            // twice.
            pagerTemplate.unregisterOnPageChangeCallback(pageChangeCallback)
        } catch (e: Exception) {
            // The callback was not registered yet
        }
        pagerTemplate.registerOnPageChangeCallback(pageChangeCallback)

        context?.let { ctx ->
            if (adapter == null) {
                // The adapter starts with the lists held at creation time; later scans replace
                // them through updatePages.
                val dataSource = arrayListOf(
                    viewModel.allTemplates,
                    viewModel.filteredTemplates
                )

                // This is the live map, so later writes to selectionMap reach the adapter when a
                // page is bound.
                val savedSelectionMap = viewModel.selectionMap

                // Only a record tap is handled, by openRecord; the remaining callbacks do nothing.
                adapter = RecordPagerAdapter(
                    ctx, dataSource, savedSelectionMap,
                    ProfileClickAction(this@ProfileFragment, 4),
                    { record, pageRecords -> openRecord(record, pageRecords) },
                    { }, { _, _ -> }, { })
            }

            binding.pagerTemplate.adapter = adapter
            binding.pagerTemplate.setCurrentItem(currentTab, false)
        }

        updateProfileHeader()

        // Already loaded lists are shown at once with no disk scan; otherwise a forced scan fills
        // the pages when it ends.
        if (viewModel.dataLoaded) {
            selectTab(currentTab, true)
            updateHeartCounts()

            adapter?.let {
                val dataSource = listOf(
                    viewModel.allTemplates,
                    viewModel.filteredTemplates
                )

                it.updatePages(dataSource)
            }
        } else {
            selectTab(currentTab, true)
            loadAlbumVideos(true)
        }

        // Posted to the banner's queue, so it runs on the main thread after the work already
        // queued there.
        iapBanner.post(SwitchRunnable(this@ProfileFragment, this, 27))

    }


    override fun FragmentProfileBinding.initView() {
        ivSetting.setSingleClick(action = ProfileClickAction(this@ProfileFragment, 6))
        ivNoti.setSingleClick {
            navigateTo(
                fragmentActionId = R.id.notificationFragment
            )
        }

        // The post tab selects page 0 and the album tab selects page 1.
        clPost.setSingleClick {
            pendingTabPosition = 0
            selectTab(0, true)
            savedTabPosition = 0
        }
        clAlbum.setSingleClick {
            pendingTabPosition = 1
            selectTab(1, true)
            savedTabPosition = 1
        }
        // Name, avatar and edit buttons, in both large and small header forms, all open the same
        // edit screen.
        tvName.setSingleClick { openEditProfile() }
        tvNameSmall.setSingleClick { openEditProfile() }
        btnEditProfile.setSingleClick { openEditProfile() }
        btnEditProfileSmall.setSingleClick { openEditProfile() }
        ivAvatar.setSingleClick { openEditProfile() }
        ivAvatarSmall.setSingleClick { openEditProfile() }
        iapBanner.setSingleClick {
            (requireActivity() as? MainActivity)?.navigateToGoProScreen {}
        }
    }

    /**
     * Opens a record tapped on a page: a post (public) in the post detail pager among the page's
     * posts, an album record (private) in the record detail.
     */
    fun openRecord(record: RecordInfo, pageRecords: List<RecordInfo>) {
        // The record's file is set before navigating, so the detail screen finds it already in
        // place.
        recordViewModel.selectedMusic.value = record.file
        if (record.isPublic) {
            recordViewModel.itemsLive.value = pageRecords
            // indexOf gives -1 for a record missing from the page list; coerceAtLeast turns that
            // into 0.
            recordViewModel.countLive.value = pageRecords.indexOf(record).coerceAtLeast(0)
            navigateTo(fragmentActionId = R.id.postDetailFragment)
        } else {
            navigateTo(fragmentActionId = R.id.recordDetailFragment)
        }
    }

    fun openEditProfile() {
        navigateTo(
            fragmentActionId = R.id.editProfileFragment,
            data = Bundle().apply {
                // Passes the current name so the edit screen starts from it.
                putString("arg_profile_name", AvatarPlaceholder.getProfileName())
            }
        )
    }

    companion object {
        /**
         * Lives in the companion, so it takes the binding as a parameter. A missing preferences
         * object or an exception leaves the screen in the non-premium state.
         */
        fun updatePremiumState(binding: FragmentProfileBinding) {
            var isPremium = false
            try {
                val preferences = PreferenceHelper.getInstance().preferences
                if (preferences != null) {
                    isPremium = preferences.getBoolean("IS_REMOVE_ADS", false)
                }
            } catch (e: Exception) {
                LogUtils.logError(e, "Error: ", "PreferenceHelper")
            }
            Log.d("dev_", "isPremium: $isPremium")
            if (isPremium) {
                // The visibility is set in both the start and end constraint sets, as well as on
                // the view, so a MotionLayout transition keeps the banner in the chosen state.
                binding.motionLayout.getConstraintSet(R.id.start)?.setVisibility(binding.iapBanner.id, View.GONE)
                binding.motionLayout.getConstraintSet(R.id.end)?.setVisibility(binding.iapBanner.id, View.GONE)
                binding.iapBanner.hide()
            } else {
                binding.motionLayout.getConstraintSet(R.id.start)?.setVisibility(binding.iapBanner.id, View.VISIBLE)
                binding.motionLayout.getConstraintSet(R.id.end)?.setVisibility(binding.iapBanner.id, View.VISIBLE)
                binding.iapBanner.visibility = View.VISIBLE
                binding.tvJoinPremium.isSelected = true
            }

        }
    }
}
