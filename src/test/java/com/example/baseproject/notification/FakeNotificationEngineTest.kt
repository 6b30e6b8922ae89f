/*
 * Tests the engine's scheduling rules against its stored events and posts. Before each test the
 * preferences singleton is bound to the test app and migrateSchema runs, so saved events are not
 * cleared by a later migration. The tests check how spreadTimes spaces times inside a window, that
 * due events fire once and old processed ones are pruned, that a changed schema version empties
 * the store, that a post from yesterday gets four events today only once, and that alarms are
 * armed once through the shadow AlarmManager.
 */
package com.example.baseproject.notification

import android.app.AlarmManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.FakeNotificationEngine
import app.core.FakeNotificationStorage
import app.core.NotificationAlarmScheduler
import app.core.PostEntry
import app.core.ScheduledInteractionEvent
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.sdk.android_xcore.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

/** The scheduling rules of the simulated engagement: spreading, due processing, day-2 waves, alarms. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class FakeNotificationEngineTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val zone = ZoneId.systemDefault()
    /**
     * Converts a local day and hour to epoch millis in the system zone, so the day-2 hours below
     * are wall-clock hours.
     */
    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(zone).toInstant().toEpochMilli()

    private fun event(id: String, fireAt: Long, processed: Boolean = false) =
        ScheduledInteractionEvent(eventId = id, postId = "p", action = NotiAction.COMMENT, fireAtMillis = fireAt, actorName = "Kiki", actorAvatarAssetPath = "a", processed = processed)

    @Before
    fun store() {
        PreferenceHelper.getInstance().init(context)
        FakeNotificationEngine.migrateSchema()
    }

    @Test
    fun spreadTimesKeepsTheGapInsideTheWindow() {
        repeat(20) {
            // A one-hour window, at most four times, at least ten minutes apart; repeated so that
            // several results are checked.
            val times = FakeNotificationEngine.spreadTimes(0L, 3_600_000L, 4, 600_000L, 180_000L)
            assertEquals(times.sorted().distinct(), times)
            assertTrue(times.size in 1..4)
            assertTrue(times.all { it in 0L..3_600_000L })
            // Each neighbouring pair must be at least the minimum gap apart.
            assertTrue(times.zipWithNext().all { (a, b) -> b - a >= 600_000L })
        }
        // No room for the gaps: evenly spaced from the start instead.
        assertEquals(listOf(0L, 250L, 500L, 750L), FakeNotificationEngine.spreadTimes(0L, 1000L, 4, 600L, 0L))
        // Zero requested times give none, and so does the empty window from 1000 to 1000; in the
        // fallback above, four times with 600 gaps need 1800 of a 1000 window, so they are set
        // 1000 / 4 = 250 apart.
        assertTrue(FakeNotificationEngine.spreadTimes(0L, 1000L, 0, 10L, 0L).isEmpty())
        assertTrue(FakeNotificationEngine.spreadTimes(1000L, 1000L, 3, 10L, 0L).isEmpty())
    }

    @Test
    fun onlyDueEventsFireOnceAndOldProcessedOnesArePruned() {
        val now = System.currentTimeMillis()
        val day = 24L * 3_600_000L
        // A processed event 41 days old, one unprocessed event a second overdue, and one a minute
        // ahead.
        FakeNotificationStorage.saveEvents(listOf(event("old", now - 41 * day, processed = true), event("due", now - 1000L), event("future", now + 60_000L)))

        // Only the overdue, unprocessed event yields a payload; the future one waits.
        val first = FakeNotificationEngine.processDueEvents2(now)
        assertEquals(listOf("due"), first.systemPayloads.map { it.payloadId })
        assertEquals("Kiki commented your post", first.systemPayloads.single().contentText)
        // The old processed event is dropped from the store, while "due" is kept, now marked
        // processed.
        assertEquals(listOf("due", "future"), FakeNotificationStorage.getEvents().map { it.eventId })

        // Run again at the same instant: "due" is processed, so nothing fires twice.
        assertTrue(FakeNotificationEngine.processDueEvents2(now).systemPayloads.isEmpty())
    }

    @Test
    fun aSchemaChangeClearsTheStore() {
        FakeNotificationStorage.saveEvents(listOf(event("e", 1L)))
        // A stored schema version that differs from the one migrateSchema expects makes it clear
        // the event store.
        PreferenceHelper.getInstance().setValue("FAKE_NOTI_SCHEMA_VERSION_V1", 2)
        FakeNotificationEngine.migrateSchema()
        assertTrue(FakeNotificationStorage.getEvents().isEmpty())
    }

    @Test
    fun aPostFromYesterdayGetsFourEventsTodayOnce() {
        val today = LocalDate.now(zone)
        // One post made at 10:00 yesterday.
        FakeNotificationStorage.savePosts(listOf(PostEntry(at(today.minusDays(1), 10), "p1", "")))

        // Scheduled at 07:00 today: four events for the post, each within twenty minutes of 08:00,
        // 12:00, 15:00 and 20:00, in that order.
        FakeNotificationEngine.scheduleDay2Events(at(today, 7))
        val events = FakeNotificationStorage.getEvents()
        assertEquals(4, events.size)
        listOf(8, 12, 15, 20).zip(events).forEach { (hour, e) ->
            assertTrue(Math.abs(e.fireAtMillis - at(today, hour)) <= 20 * 60_000L)
            assertEquals("p1", e.postId)
        }
        // A second run later the same day adds nothing; the count stays at four.
        FakeNotificationEngine.scheduleDay2Events(at(today, 9))
        assertEquals(4, FakeNotificationStorage.getEvents().size)
    }

    @Test
    fun alarmsAreArmedOnceForEventsOfTheNext24Hours() {
        val now = System.currentTimeMillis()
        // Due in a minute, due in 30 hours (outside the next 24), and already processed.
        FakeNotificationStorage.saveEvents(listOf(event("soon", now + 60_000L), event("tomorrow", now + 30 * 3_600_000L), event("done", now + 60_000L, processed = true)))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))

        NotificationAlarmScheduler.scheduleUpcomingAlarms(context, now)
        // Only "soon" gets an alarm, at its own fire time, and its id is recorded as scheduled.
        assertEquals(listOf(now + 60_000L), alarms.scheduledAlarms.map { it.triggerAtMs })
        assertEquals(setOf("soon"), FakeNotificationStorage.getScheduledEventIds())

        NotificationAlarmScheduler.scheduleUpcomingAlarms(context, now)
        // A second run over the same events leaves a single alarm.
        assertEquals(1, alarms.scheduledAlarms.size)
    }
}
