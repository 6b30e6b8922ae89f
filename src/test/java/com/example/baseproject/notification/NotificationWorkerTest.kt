/*
 * Runs the periodic notification worker once, built through the app component's worker factory so
 * it receives the component's repository and event store, and calls doWork directly rather than
 * through WorkManager. The setup does what posting does: the video goes into Room, and the post
 * with one overdue like and one comment an hour ahead goes into the store. Afterwards the test
 * checks which events are processed, the aggregates kept and the single system notification with
 * its deep-link extras.
 */
package com.example.baseproject.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.core.AppComponent
import app.core.AppModule
import app.core.hiltWorkerFactory
import app.core.FakeNotificationEngine
import app.core.FakeNotificationStorage
import app.core.PostEntry
import app.core.ScheduledInteractionEvent
import com.example.baseproject.AppTestRunner
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.example.baseproject.presentation.screen.notification.system.NotificationWorker
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A posted video with a due simulated like: the periodic worker (built by the app component's
 * HiltWorkerFactory) marks the event processed, keeps its aggregate and posts a system
 * notification that deep-links into MainActivity.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NotificationWorkerTest {

    @Test
    fun dueLikeOnAPostBecomesASystemNotification() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Granted so the worker is allowed to post the notification.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Preferences are bound before the component, migrateSchema and the store are used.
        PreferenceHelper.getInstance().init(context)
        // Built by hand because this test runs under a plain Application.
        val component = AppComponent(AppModule(context))
        val now = System.currentTimeMillis()

        // What posting does: the video goes into Room, the post and its events into the store.
        component.videoRepository().insertOrUpdateVideoAndHeart(
            VideoEntity("post1", "", "/files/post1.mp4", "", "mine", 0, 0, 0, "", "", now, false, true, 0)
        )
        // Must run before the saves: a migration that finds a different stored schema clears the
        // store.
        FakeNotificationEngine.migrateSchema()
        // The post was made one minute ago.
        FakeNotificationStorage.savePosts(listOf(PostEntry(now - 60_000L, "post1", "")))
        FakeNotificationStorage.saveEvents(
            listOf(
                ScheduledInteractionEvent(eventId = "due", postId = "post1", action = NotiAction.LIKE, fireAtMillis = now - 1_000L, actorName = "Luna", actorAvatarAssetPath = "a"),
                ScheduledInteractionEvent(eventId = "later", postId = "post1", action = NotiAction.COMMENT, fireAtMillis = now + 3_600_000L, actorName = "Kiki", actorAvatarAssetPath = "a"),
            )
        )

        // The factory builds the worker with its injected dependencies; without it the worker
        // could not be built.
        val worker = TestListenableWorkerBuilder.from(context, NotificationWorker::class.java)
            .setWorkerFactory(component.hiltWorkerFactory())
            .build() as NotificationWorker
        // Run once on the test thread; anything but Success fails.
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)

        val events = FakeNotificationStorage.getEvents().associateBy { it.eventId }
        assertTrue(events.getValue("due").processed)
        // The comment is still an hour from its fire time, so it stays unprocessed.
        assertTrue(!events.getValue("later").processed)
        // Only the processed like is kept as an aggregate.
        assertEquals(listOf("due"), FakeNotificationStorage.getAggregates().map { it.id })

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The text comes from the actor name and the action.
        assertEquals("Luna liked your post", shadowOf(posted).contentText)
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertTrue(intent.getBooleanExtra("is_from_notification", false))
        // The video path from Room, so the opened screen can find the video.
        assertEquals("/files/post1.mp4", intent.getStringExtra("target_video_path"))
        // The action travels as the enum's name.
        assertEquals("LIKE", intent.getStringExtra("noti_action"))
        assertEquals("post1", intent.getStringExtra("noti_post_id"))
    }
}
