/*
 * Generates simulated like, comment and repost notifications from locally stored posts, plus
 * system reminders, and turns the ones that are due into grouped aggregates and notification
 * payloads. processDueEvents2 first calls migrateSchema, which wipes stored data when the schema
 * number differs. It then calls scheduleDay2Events to add jittered events for days not yet
 * covered. Next, a once-per-day system check may add NEAR_RANK_UP and NEW_RECORD events. Finally
 * it converts due events, marks them processed and prunes old records. All state is shared through
 * FakeNotificationStorage and preference keys, so the order of these steps matters.
 */
package app.core

import android.util.Log
import com.example.baseproject.di.App
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.android_xcore.utils.PreferenceHelper
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.math.max
import kotlin.random.Random

object FakeNotificationEngine {
    /**
     * Actor names drawn at random for each generated social event.
     */
    val fakeNames = listOf(
        "Juju", "Hehe", "Mimi", "Kiki", "Luna", "Nana", "Bibi", "Toto",
        "Niko", "Zoe", "Anna", "Bella", "Cindy", "Daisy", "Emily",
        "Fiona", "Gina", "Hana", "Ivy", "Jade"
    )

    /**
     * Fifteen asset URIs, avt_cmt_1 to avt_cmt_15; system events use the first and second entries
     * as fixed avatars.
     */
    val avatarPaths = (1..15).map { "file:///android_asset/avatar_noti/avt_cmt_$it.webp" }

    /**
     * Null until the first resolveTemplateName call; an empty map is cached when the asset is
     * missing, so the file is read at most once per process.
     */
    private var templateCache: Map<String, String>? = null

    /**
     * Looks a template id up in the cached id-to-name map and returns the id itself when it is not
     * found.
     */
    fun resolveTemplateName(templateId: String): String {
        if (templateCache == null) {
            val context = App.instance
            val json = readAssetText(context, "template/template.json")
            if (json != null) {
                val type = object : TypeToken<List<Template>>() {}.type
                val templates: List<Template> = Gson().fromJson(json, type)
                templateCache = templates.associate { it.id to it.name }
            } else {
                templateCache = emptyMap()
            }
        }
        return templateCache?.get(templateId) ?: templateId
    }

    /**
     * Day keys and stored dates all use yyyy-MM-dd, so comparing these strings compares calendar
     * days.
     */
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    private const val PREF_SCHEMA_VERSION_KEY = "FAKE_NOTI_SCHEMA_VERSION_V1"
    /**
     * A stored version other than this one, including the 0 read when the key is absent, makes
     * migrateSchema clear all stored data.
     */
    private const val CURRENT_SCHEMA_VERSION = 3

    fun systemZone(): ZoneId = ZoneId.systemDefault()

    // Reads a stored preference value; errors are logged and the default is kept.
    private fun readStringPref(key: String, defaultValue: String): String {
        var value = defaultValue
        val helper = PreferenceHelper.getInstance()
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getString(key, defaultValue) as String
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        return value
    }

    /**
     * Same pattern as readStringPref for Int values: the default survives when preferences are
     * null or the read throws.
     */
    private fun readIntPref(key: String, defaultValue: Int): Int {
        var value = defaultValue
        val helper = PreferenceHelper.getInstance()
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getInt(key, defaultValue)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        return value
    }

    /**
     * Long variant of the same pattern, used for the last-active timestamp.
     */
    private fun readLongPref(key: String, defaultValue: Long): Long {
        var value = defaultValue
        val helper = PreferenceHelper.getInstance()
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getLong(key, defaultValue)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        return value
    }

    /**
     * Uses one cutoff of 40 days before now for all three stores. Unprocessed events are kept
     * however old they are, while aggregates and posts are dropped on age alone. Each list is
     * written back only when something was removed.
     */
    private fun pruneOldEvents(nowMillis: Long) {
        // 40 × 86,400,000 = 3,456,000,000 ms.
        val fortyDaysMillis = 40L * 24 * 60 * 60 * 1000
        val cutoff = nowMillis - fortyDaysMillis

        val events = FakeNotificationStorage.getEvents()
        val filteredEvents = events.filterNot { it.processed && it.fireAtMillis < cutoff }
        if (filteredEvents.size != events.size) {
            FakeNotificationStorage.saveEvents(filteredEvents)
        }

        val aggregates = FakeNotificationStorage.getAggregates()
        val filteredAggregates = aggregates.filter { it.lastAtMillis >= cutoff }
        if (filteredAggregates.size != aggregates.size) {
            FakeNotificationStorage.saveAggregates(filteredAggregates)
        }

        val posts = FakeNotificationStorage.getPosts()
        val filteredPosts = posts.filter { it.createdAtMillis >= cutoff }
        if (filteredPosts.size != posts.size) {
            FakeNotificationStorage.savePosts(filteredPosts)
        }
    }

    /**
     * Each post becomes eligible the day after it was created. Days are filled from the day after
     * the stored scheduled date, or else from the earliest eligible day, up to and including
     * today. Today is then stored, so later calls the same day return at the nextDay check.
     */
    fun scheduleDay2Events(nowMillis: Long) {
        val posts = FakeNotificationStorage.getPosts()
        if (posts.isEmpty()) return

        val initialZDT = Instant.ofEpochMilli(nowMillis).atZone(systemZone())
        val today = initialZDT.toLocalDate()
        val maxPast = today.minusDays(40)

        val eligibleDays = posts.map {
            val zdt = Instant.ofEpochMilli(it.createdAtMillis).atZone(systemZone())
            zdt.toLocalDate().plusDays(1)
        }

        val candidateStart: LocalDate = eligibleDays.minOrNull() ?: return

        // Every post was created today, so no day is eligible yet.
        if (candidateStart.isAfter(today)) return

        val rawLatest = readStringPref("FAKE_NOTI_DAY2_SCHEDULED_DATE_V1", "")

        // A blank or unparsable stored date is treated as never scheduled.
        val safeLatest: LocalDate? = try {
            val trimmed = rawLatest.trim()
            if (trimmed.isBlank()) null else LocalDate.parse(trimmed, dateFormat)
        } catch (e: Throwable) {
            null
        }

        val earliestBound = maxPast
        var nextDay = safeLatest?.plusDays(1) ?: candidateStart

        // Clamps the start to no earlier than 40 days ago, then to no earlier than the first
        // eligible day. Example: posts created 3 days ago and nothing stored gives nextDay = 2
        // days ago, so the loop covers 2 days ago, yesterday and today, adding up to 12 events. If
        // yesterday is stored, only today is filled.
        if (nextDay < earliestBound) {
            nextDay = earliestBound
        }
        if (nextDay < candidateStart) {
            nextDay = candidateStart
        }

        if (nextDay.isAfter(today)) return

        val todayStr = today.format(dateFormat)
        val todayKey = todayStr.trim()

        if (safeLatest != null && safeLatest.format(dateFormat) == todayStr) return

        // Four daily slots; each gets its own random post, actor, avatar and action.
        val times = listOf(
            LocalTime.of(8, 0),
            LocalTime.of(12, 0),
            LocalTime.of(15, 0),
            LocalTime.of(20, 0)
        )

        val events = FakeNotificationStorage.getEvents()

        generateSequence(nextDay) { it.plusDays(1) }
            .takeWhile { !it.isAfter(today) }
            .filter { !it.isBefore(earliestBound) }
            .forEach { day ->

                val eligiblePostsForDay = posts.filter { post ->
                    val postDate = Instant.ofEpochMilli(post.createdAtMillis).atZone(systemZone()).toLocalDate()
                    // A post only receives events on days strictly after its creation date.
                    postDate.isBefore(day)
                }

                if (eligiblePostsForDay.isEmpty()) return@forEach

                times.forEach { time ->
                    val fireAt = day.atTime(time).atZone(systemZone()).toInstant().toEpochMilli()

                    // Range is -20..20 minutes inclusive; for example, 12:00 with -7 fires at
                    // 11:53.
                    val jitterFlat = kotlin.random.Random.nextLong(-20, 21)
                    val finalFireAt = fireAt + (jitterFlat * 60 * 1000)

                    val eligiblePost = eligiblePostsForDay.random()
                    val actorName = fakeNames.random()
                    val avatarPath = avatarPaths.random()

                    // Values 0–44 give LIKE (45%), 45–89 give COMMENT (45%) and 90–99 give REPOST
                    // (10%).
                    val rnd = kotlin.random.Random.nextInt(0, 100)
                    val action = when {
                        rnd < 45 -> NotiAction.LIKE
                        rnd < 90 -> NotiAction.COMMENT
                        else -> NotiAction.REPOST
                    }

                    events.add(
                        ScheduledInteractionEvent(
                            postId = eligiblePost.postId,
                            action = action,
                            fireAtMillis = finalFireAt,
                            actorName = actorName,
                            actorAvatarAssetPath = avatarPath
                        )
                    )
                }
            }

        // New events are appended to the stored list and saved sorted by fire time, which keeps
        // the store in chronological order.
        FakeNotificationStorage.saveEvents(events.sortedBy { it.fireAtMillis })

        PreferenceHelper.getInstance().setValue(
            "FAKE_NOTI_DAY2_SCHEDULED_DATE_V1",
            todayKey
        )
    }

    /**
     * Blanks the five stored keys and records the new version. Both public entry points call this
     * before reading storage, so a reset always happens before any data is used.
     */
    fun migrateSchema() {
        val currentVersion = readIntPref(PREF_SCHEMA_VERSION_KEY, 0)
        if (currentVersion != CURRENT_SCHEMA_VERSION) {
            val helper = PreferenceHelper.getInstance()
            helper.setValue("FAKE_NOTI_POSTS_V1", "")
            helper.setValue("FAKE_NOTI_EVENTS_V1", "")
            helper.setValue("FAKE_NOTI_AGGREGATES_V1", "")
            helper.setValue("FAKE_NOTI_DAY2_SCHEDULED_DATE_V1", "")
            helper.setValue("FAKE_NOTI_SCHEDULED_EVENT_IDS_V1", "")
            PreferenceHelper.getInstance().setValue(PREF_SCHEMA_VERSION_KEY, CURRENT_SCHEMA_VERSION)
        }
    }

    /**
     * Maps postId to thumbnail path in stored-post order and drops blank paths; if two posts share
     * a postId, associate keeps the later one.
     */
    fun getTemplateContents(): LinkedHashMap<String, String> {
        migrateSchema()
        return FakeNotificationStorage.getPosts()
            .associate { it.postId to it.thumbFilePath }
            .toList()
            .filter { it.second.isNotBlank() }
            .toMap(LinkedHashMap())
    }

    /**
     * Returns aggregates newest first, payloads and processed events in fire order, and persists
     * every change before returning.
     */
    fun processDueEvents2(nowMillis: Long): ProcessDueResult<NotificationAggregate, SystemNotificationPayload, ScheduledInteractionEvent> {
        migrateSchema()

        scheduleDay2Events(nowMillis)

        val todayDate = Instant.ofEpochMilli(nowMillis).atZone(systemZone()).toLocalDate()
        val todayString = todayDate.format(dateFormat)
        val lastCheckDate = readStringPref("LAST_SYSTEM_NOTIFICATION_CHECK_DATE", "")

        // The system check runs at most once per calendar day. The date is stored even when
        // nothing gets scheduled, so a call after 12:00 or 20:00 skips that trigger for the rest
        // of the day.
        if (lastCheckDate != todayString) {
            Log.d("NotiCheck", "[Engine] System check cho $todayString")

            val lastActiveTime = readLongPref("USER_STAT_LAST_ACTIVE_TIME", 0L)
            // 24 h = 86,400,000 ms; a missing last-active time reads as 0 and therefore counts as
            // inactive.
            val isInactive24h = (nowMillis - lastActiveTime) >= (24 * 60 * 60 * 1000)
            Log.d("NotiCheck", "[Engine]   isInactive24h=$isInactive24h | lastActive=${Date(lastActiveTime)}")

            val currentEvents = FakeNotificationStorage.getEvents()

            val totalExp = ExpCalculator.getTotalExp()
            // Example: upperBound 499 and totalExp 450 give 499 − 450 + 1 = 50, which is below 60,
            // so the rank reminder is eligible.
            val expToNext = (ExpCalculator.rangeFor(totalExp).upperBound - totalExp + 1)
            Log.d("NotiCheck", "[Engine]   expToNext=$expToNext | threshold<60 → ${expToNext < 60}")

            if (expToNext < 60 && isInactive24h) {
                val triggerTime = todayDate.atTime(12, 0).atZone(systemZone()).toInstant().toEpochMilli()
                // Scheduled only while today's noon is still ahead of now.
                if (triggerTime > nowMillis) {
                    Log.d("NotiCheck", "[Engine]   → Lên lịch NEAR_RANK_UP lúc 12:00")
                    currentEvents.add(
                        ScheduledInteractionEvent(
                            postId = "system_rank_up",
                            action = NotiAction.NEAR_RANK_UP,
                            fireAtMillis = triggerTime,
                            actorName = "System",
                            actorAvatarAssetPath = avatarPaths.first(),
                            processed = false
                        )
                    )
                }
            }

            val templatePlayCounts = UserStatPrefs.templatePlayCounts
            // Template ids with at least two plays; the NEW_RECORD event uses the first key in the
            // map's iteration order.
            val validTemplates = templatePlayCounts
                .filter { (_, count) -> count >= 2 }
                .keys
                .toList()

            Log.d("NotiCheck", "[Engine]   Templates với 2+ plays: ${validTemplates.size}")

            if (validTemplates.isNotEmpty() && isInactive24h) {
                val triggerTimeNewRecord = todayDate.atTime(20, 0).atZone(systemZone()).toInstant().toEpochMilli()
                if (triggerTimeNewRecord > nowMillis) {
                    val randomValidPostId = validTemplates.first()
                    Log.d("NotiCheck", "[Engine]   → Lên lịch NEW_RECORD lúc 20:00 (templateId=$randomValidPostId)")
                    currentEvents.add(
                        ScheduledInteractionEvent(
                            postId = randomValidPostId.toString(),
                            action = NotiAction.NEW_RECORD,
                            fireAtMillis = triggerTimeNewRecord,
                            actorName = "System",
                            actorAvatarAssetPath = avatarPaths.getOrElse(1) { avatarPaths.first() },
                            processed = false
                        )
                    )
                }
            }

            FakeNotificationStorage.saveEvents(currentEvents.sortedBy { it.fireAtMillis })
            PreferenceHelper.getInstance().setValue("LAST_SYSTEM_NOTIFICATION_CHECK_DATE", todayString)
        } else {
            Log.d("NotiCheck", "[Engine] System check đã thực hiện hôm nay ($todayString)")
        }

        // Re-read so the events just saved by either scheduling step are included.
        val allEvents = FakeNotificationStorage.getEvents()
        val due = allEvents.filter { !it.processed && it.fireAtMillis <= nowMillis }
        val future = allEvents.count { !it.processed && it.fireAtMillis > nowMillis }

        Log.d("NotiCheck", "[Engine] processDueEvents() | totalEvents=${allEvents.size} | due=${due.size} | future=$future")

        // With nothing due, returns the stored aggregates newest first, with no payloads and no
        // processed events.
        if (due.isEmpty()) {
            Log.d("NotiCheck", "[Engine]   Không có due events → trả về aggregates hiện tại (${FakeNotificationStorage.getAggregates().size})")
            pruneOldEvents(nowMillis)
            val finalAggregates = FakeNotificationStorage.getAggregates().sortedByDescending { it.lastAtMillis }
            return ProcessDueResult(finalAggregates, emptyList(), emptyList())
        }
        Log.d("NotiCheck", "[Engine]   Xử lý ${due.size} due events:")
        due.forEach { Log.d("NotiCheck", "[Engine]     → id=${it.eventId} | action=${it.action} | postId=${it.postId} | fireAt=${java.util.Date(it.fireAtMillis)}") }

        val currentAggregates = FakeNotificationStorage.getAggregates()
        val aggregateById = currentAggregates.associateBy { it.id }.toMutableMap()
        // The set of due ids later decides which stored events get processed = true.
        val dueIds = due.map { it.eventId }.toHashSet()

        val payloads = ArrayList<SystemNotificationPayload>()

        due.sortedBy { it.fireAtMillis }.forEach { event ->
            val key = event.eventId
            val zdt = Instant.ofEpochMilli(event.fireAtMillis).atZone(systemZone())
            val date = zdt.toLocalDate()
            val bucket = date.format(dateFormat)

            // The aggregate id is the event id, so each event normally creates its own aggregate;
            // the merge branch only runs when an aggregate with that id is already stored.
            val existing = aggregateById[key]
            val updated = if (existing == null) {
                NotificationAggregate(
                    id = key,
                    postId = event.postId,
                    action = event.action,
                    dayKey = bucket,
                    totalCount = 1,
                    lastActorName = event.actorName,
                    lastActorAvatarAssetPath = event.actorAvatarAssetPath,
                    lastAtMillis = event.fireAtMillis,
                    isRead = false
                )
            } else {
                // Bumps the count, takes the latest actor, keeps the later timestamp and marks the
                // aggregate unread again.
                existing.copy(
                    totalCount = existing.totalCount + 1,
                    lastActorName = event.actorName,
                    lastActorAvatarAssetPath = event.actorAvatarAssetPath,
                    lastAtMillis = max(existing.lastAtMillis, event.fireAtMillis),
                    isRead = false
                )
            }
            aggregateById[key] = updated

            // Used as an expression, this when must cover every NotiAction value, so adding a
            // value needs a branch here and in the text below.
            val title = when (event.action) {
                NotiAction.LIKE -> "Notification"
                NotiAction.COMMENT -> "Notification"
                NotiAction.REPOST -> "Notification"
                NotiAction.NEAR_RANK_UP -> "👀 Rank Up Opportunity!"
                NotiAction.RANK_OVERTAKEN -> "🔥 You've been overtaken!"
                NotiAction.NEW_RECORD -> "💥 New Record!"
            }

            val generatedText = when (event.action) {
                NotiAction.LIKE -> "${event.actorName} liked your post"
                NotiAction.COMMENT -> "${event.actorName} commented your post"
                NotiAction.REPOST -> "${event.actorName} shared your post"
                NotiAction.NEAR_RANK_UP -> "Just one more spell and you'll surpass next rank — don't stop now!"
                // For this action, postId is put into the text as a rank number.
                NotiAction.RANK_OVERTAKEN -> {
                    "${event.actorName} just pushed you down to #${event.postId} — jump back in and reclaim your spot!"
                }
                NotiAction.NEW_RECORD -> {
                    val templateId = event.postId

                    // Resolved through the lazily loaded template cache.
                    val templateName = resolveTemplateName(templateId)

                    "You cast 18% faster than before — your skills [$templateName] are leveling up! Keep going!"
                }
            }

            payloads.add(
                SystemNotificationPayload(
                    payloadId = event.eventId,
                    title = title,
                    contentText = generatedText,
                    createdAtMillis = event.fireAtMillis
                )
            )
        }

        // Only the due events are flipped to processed; all others are kept unchanged and
        // re-sorted by fire time.
        val updatedEvents = allEvents.map { e ->
            if (dueIds.contains(e.eventId)) e.copy(processed = true) else e
        }.sortedBy { it.fireAtMillis }

        FakeNotificationStorage.saveEvents(updatedEvents)
        // Stored oldest first, but returned newest first through displayAggregates.
        val finalAggregates = aggregateById.values.sortedBy { it.lastAtMillis }
        FakeNotificationStorage.saveAggregates(finalAggregates)

        val displayAggregates = aggregateById.values.sortedByDescending { it.lastAtMillis }

        // Pruning runs after saving, so events processed in this call are pruned on a later call
        // once they are older than 40 days.
        pruneOldEvents(nowMillis)

        val payloadMap = payloads.sortedBy { it.createdAtMillis }
        val sortedDue = due.sortedBy { it.fireAtMillis }

        return ProcessDueResult(
            aggregates = displayAggregates,
            systemPayloads = payloadMap,
            processedEvents = sortedDue
        )
    }

    /**
     * Rải tối đa [count] mốc thời gian từ [startEpochMs] -> [endEpochMs],
     * các mốc cách nhau ít nhất [postCount] ms, có jitter ±[jitterMs].
     * Kết quả không trùng lặp và được sắp xếp tăng dần.
     */
    fun spreadTimes(
        startEpochMs: Long,
        endEpochMs: Long,
        count: Int,
        postCount: Long,
        jitterMs: Long,
    ): List<Long> {
        // Non-positive count or an empty or reversed range yields no times.
        if (count <= 0)
            return emptyList()

        if (endEpochMs <= startEpochMs)
            return emptyList()

        val total = endEpochMs - startEpochMs
        // Total mandatory gap if every neighbour were exactly postCount apart.
        val spacings = (count - 1) * postCount

        // A. Ko đủ slot
        if (spacings >= total) {

            // When the gaps cannot fit, the points are spaced evenly and postCount and jitter are
            // ignored. Example: range 0..1000, count 4, postCount 400 gives spacings 1200 ≥ 1000,
            // so gap = 250 and the times are 0, 250, 500, 750.
            val gap = total / count

            val out = ArrayList<Long>()
            for (i in 0 until  count) {
                out.add(startEpochMs + i * gap)
            }

            return out
        }
        // B. Đủ slot
        else {
            val freeSpaceTotal = total - spacings
            // Spare room per point, plus 1 for nextLong's exclusive bound. Example: total 10000,
            // count 3, postCount 2000 gives free 6000 and slotSize 2001, so the first point lands
            // in start..start+2000.
            val slotSize = freeSpaceTotal / count + 1

            var cur = startEpochMs + Random.nextLong(0, slotSize)

            val out = ArrayList<Long>()

            for (i in 0 until count) {
                val jitter = Random.nextLong(-jitterMs, jitterMs + 1)
                val t = cur + jitter

                // Jitter may push a point outside the range, so it is pulled back to the nearest
                // bound.
                val clamped = t.coerceIn(startEpochMs, endEpochMs)

                // Đảm bảo không bị đè lên đằng trước
                if (out.isNotEmpty() && (clamped - out.last()) < postCount) {
                    // Dồn lên phía trước
                    out.add((out.last() + postCount).coerceAtMost(endEpochMs))
                } else {
                    // Accepted as is when it keeps at least postCount after the previous point.
                    out.add(clamped)
                }

                // The next base is postCount after the last kept point plus random slack. Once it
                // passes the end the loop stops, so fewer than count times can come back.
                cur = out.last() + postCount + Random.nextLong(0, slotSize)
                if (cur > endEpochMs) break
            }

            // Points pinned to endEpochMs can repeat; distinct removes them before sorting and
            // capping at count.
            return out.distinct().sorted().take(count)
        }
    }
}
