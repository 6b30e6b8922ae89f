/*
 * Shows the notification list, grouped under relative-day headers and filtered by the selected
 * tab, and hands tapped rows to a click handler. onViewBound creates the system notification
 * channel, the adapter and the tab listeners, then calls render. Each tab tap updates the shared
 * filter field, restyles the tabs and calls render again. render takes the current time to
 * FakeNotificationEngine, filters and sorts the returned aggregates, buckets them by day and
 * submits the rows. It then syncs any processed events to the repository and posts system
 * notifications on a background dispatcher. A broadcast receiver is registered only between
 * onStart and onStop.
 */
package com.example.baseproject.presentation.screen.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.IntentFilter
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.Log
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ContentItem
import app.core.FakeNotificationEngine
import app.core.HeaderItem
import app.core.ListItem
import app.core.NotificationAdapter
import app.core.NotificationAggregate
import app.core.NotificationItem
import app.core.NotificationReceiver
import app.core.SortComparator
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.databinding.FragmentNotificationBinding
import com.example.baseproject.presentation.screen.notification.adapter.NotificationFilter
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.example.baseproject.presentation.screen.notification.system.NotificationDispatcher
import com.example.baseproject.presentation.screen.notification.system.syncInteractions
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.sdk.android_xcore.common.setSingleClick
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.LinkedHashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tag used by every log line in render.
 */
private const val TAG = "NotiCheck"

@UnstableApi
@AndroidEntryPoint
class NotificationFragment :
    Hilt_NotificationFragment<FragmentNotificationBinding>(FragmentNotificationBinding::inflate) {

    @Inject lateinit var videoRepository: VideoRepository

    val trendingViewModel by activityViewModels<VideoFeedViewModel>()

    val detailViewModel by activityViewModels<TemplateViewModel>()

    private lateinit var adapter: NotificationAdapter
    /**
     * Selected tab, shared by render's filter and by updateTabs. It starts as ALL, so the first
     * render shows every aggregate.
     */
    private var filter = NotificationFilter.ALL

    /**
     * Used only for headers older than 30 days: two-digit day, two-digit month, four-digit year.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    /**
     * Recreating a channel with an existing id does not add a second channel, so calling
     * onViewBound again is harmless.
     */
    private val channelId = "fake_notification_channel"

    /**
     * Built with this fragment and the value 1; it receives broadcasts only while registered.
     */
    private val receiver = NotificationReceiver(this, 1)

    override fun FragmentNotificationBinding.initView() {
        btnBack.setSingleClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    override fun onStart() {
        super.onStart()
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A failed
            // registration is ignored, so the screen still works without live updates.
            ContextCompat.registerReceiver(
                requireContext(),
                receiver,
                IntentFilter("com.example.baseproject.action.FAKE_NOTIFICATION_UPDATED"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } catch (_: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registration in onStart failed. The catch keeps onStop from crashing.
            requireContext().unregisterReceiver(receiver)
        } catch (_: Exception) {
        }
    }

    override fun initData() {}


    override fun FragmentNotificationBinding.onViewBound() {
        ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.POST_NOTIFICATIONS
        )

        // The channel must exist before render can dispatch system notifications on API 26+, so it
        // is created first.
        val manager = requireContext().getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT)
        manager.createNotificationChannel(channel)

        // adapter is lateinit and render calls submitList on it, so it must be assigned before the
        // first render.
        adapter = NotificationAdapter(NotificationClickHandler(this@NotificationFragment))

        binding.let {
            it.rvNotifications.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                adapter = this@NotificationFragment.adapter
                setHasFixedSize(false)
            }
        }

        binding.run {
            // Each tab follows the same order: store the filter, restyle the tabs, then re-render
            // with the new filter.
            tvTabAll.setSingleClick { filter = NotificationFilter.ALL; updateTabs(filter); render() }
            tvTabLike.setSingleClick { filter = NotificationFilter.LIKE; updateTabs(filter); render() }
            tvTabComment.setSingleClick { filter = NotificationFilter.COMMENT; updateTabs(filter); render() }
        }
        // Styles the tabs to match the default filter before anything has been tapped.
        updateTabs(filter)

       render()
    }


    /**
     * Called on view bind and on every tab tap. Each call processes engine events due at the
     * current time, so a call can have side effects beyond redrawing.
     */
    fun render() {
        Log.d(TAG, "[Fragment] render() được gọi từ NotificationFragment")

        val now = System.currentTimeMillis()

        val result = FakeNotificationEngine.processDueEvents2(now)

        val processedEvents = result.processedEvents
        val systemPayloads  = result.systemPayloads
        val aggregates      = result.aggregates

        Log.d(TAG, "[Fragment]   processedEvents=${processedEvents.size} | systemPayloads=${systemPayloads.size} | aggregates=${aggregates.size}")

        if (processedEvents.isNotEmpty()) {
            Log.w(TAG, "[Fragment]   ⚠ ${processedEvents.size} events bị Fragment xử lý (alarm không fire kịp!)")
            processedEvents.forEach { ev ->
                Log.d(TAG, "[Fragment]     event: id=${ev.eventId} | action=${ev.action} | fireAt=${Date(ev.fireAtMillis)}")
            }
        }

        val contentMap = FakeNotificationEngine.getTemplateContents()

        // ALL keeps every aggregate. The other filters keep only aggregates whose action matches.
        val filtered = aggregates.filter { g: NotificationAggregate ->
            when (filter) {
                NotificationFilter.ALL -> true
                NotificationFilter.LIKE -> g.action == NotiAction.LIKE
                NotificationFilter.COMMENT -> g.action == NotiAction.COMMENT
                NotificationFilter.REPOST -> g.action == NotiAction.REPOST
            }
        }.sortedWith(SortComparator(18))

        // A LinkedHashMap keeps headers in first-seen order, so with sorted input each header
        // appears where its first aggregate falls.
        val byDay = LinkedHashMap<String, MutableList<NotificationAggregate>>()
        for (g in filtered) {
            val day = java.time.LocalDate.now()
            val created = Instant.ofEpochMilli(g.lastAtMillis)
                .atZone(ZoneId.systemDefault()).toLocalDate()
            // Days are counted as calendar dates in the system zone, not in elapsed hours. An
            // aggregate from 23:00 yesterday seen at 01:00 today gives 1, which is "Yesterday". A
            // timestamp in the future gives a negative diff and falls to the formatted date.
            val diff = ChronoUnit.DAYS.between(created, day)
            val label = when {
                diff == 0L -> "Today"
                diff == 1L -> "Yesterday"
                diff in 2..7L -> "Last 7 days"
                diff in 8..30L -> "Last 30 days"
                else -> created.format(dateFormatter)
            }
            // If the same label comes up again after other labels, the aggregate still joins the
            // first group with that label.
            byDay.computeIfAbsent(label) { mutableListOf() }.add(g)
        }

        // Rows mix HeaderItem and ContentItem, hence List<ListItem>. Each header is followed directly
        // by its own aggregates.
        val rows = buildList<ListItem> {
            byDay.forEach { (header, groups) ->
                add(HeaderItem(header))
                addAll(groups.map { g ->
                    NotificationItem(
                        id = g.id,
                        action = g.action,
                        message = aggregateMessage(g),
                        avatarAssetPath = g.lastActorAvatarAssetPath,
                        thumbFilePath = contentMap[g.postId] ?: "",
                        isRead = g.isRead,
                        postId = g.postId
                    ).let { ContentItem(it) }
                })
            }
        }
        adapter.submitList(rows)

        // Runs on a lifecycle-bound coroutine. Syncing finishes before notifications are shown,
        // because both steps run in order inside one coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            if (processedEvents.isNotEmpty()) {
                syncInteractions(videoRepository, processedEvents)
            }

            if (systemPayloads.isNotEmpty()) {
                Log.d(TAG, "[Fragment]   Gọi showNotifications() từ Fragment")
                NotificationDispatcher.showNotifications(requireContext(), videoRepository, processedEvents, systemPayloads)
            }
        }
    }

    /**
     * others is totalCount minus 1, floored at 0. A totalCount of 5 gives "Name and 4 others liked
     * your post", and 1 or 0 gives the single form. NEAR_RANK_UP shows lastActorName as the whole
     * message. The when covers every NotiAction, so adding a new action requires a new branch
     * here.
     */
    private fun aggregateMessage(g: NotificationAggregate): String {
        val name = g.lastActorName
        val others = (g.totalCount - 1).coerceAtLeast(0)
        return when (g.action) {
            NotiAction.LIKE -> if (others <= 0) "$name liked your post" else "$name and $others others liked your post"
            NotiAction.COMMENT -> if (others <= 0) "$name commented your post" else "$name and $others others comment your post"
            NotiAction.REPOST -> if (others <= 0) "$name shared your post" else "$name and $others others shared your post"
            NotiAction.RANK_OVERTAKEN -> "Just one more spell and you'll surpass next rank — don't stop now!"
            NotiAction.NEW_RECORD -> "You cast 18% faster than before — your skills [" +
                    "${FakeNotificationEngine.resolveTemplateName(g.postId)}] are leveling up! Keep going!"
            NotiAction.NEAR_RANK_UP -> name
        }
    }

    /**
     * Marks exactly one tab as selected. When the filter is REPOST, which has no tab here, all
     * three tabs show as unselected.
     */
    private fun updateTabs(filter: NotificationFilter) = binding.run {

        fun bind(tv: TextView, selected: Boolean) {
            tv.setBackgroundResource(
                if (selected) R.drawable.bg_noti_tab_selected else R.drawable.bg_noti_tab_unselected
            )
            tv.setTextColor(
                if (selected) Color.BLACK
                else ContextCompat.getColor(requireContext(), R.color.color_9a9797)
            )
        }

        bind(tvTabAll,     filter == NotificationFilter.ALL)
        bind(tvTabLike,    filter == NotificationFilter.LIKE)
        bind(tvTabComment, filter == NotificationFilter.COMMENT)
    }
}
