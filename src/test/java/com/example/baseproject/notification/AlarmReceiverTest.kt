/*
 * Fires the exact-alarm receiver end to end inside an application that owns the real app
 * component, so the receiver and the test share that component's repository and Room database. The
 * test stores a posted video and one comment event that is already due, sends an explicit
 * broadcast to the receiver and idles the main looper. It then polls the shadow
 * NotificationManager against a wall-clock deadline before checking the notification's extra, the
 * stored comment and the update broadcast.
 */
package com.example.baseproject.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.core.AppComponent
import app.core.AppModule
import app.core.ComponentHolder
import app.core.FakeNotificationEngine
import app.core.FakeNotificationStorage
import app.core.ScheduledInteractionEvent
import com.example.baseproject.AppTestRunner
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.example.baseproject.presentation.screen.notification.system.FakeNotificationAlarmReceiver
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An application owning the app component, as the receiver's injection expects of App. */
class ComponentTestApp : Application(), ComponentHolder {
    /**
     * lazy builds the component on first access and returns that same instance afterwards, so the
     * receiver's injection and the test's repository see one graph.
     */
    val component by lazy { AppComponent(AppModule(this)) }
    /**
     * The receiver's injection reaches the component through this method.
     */
    override fun generatedComponent(): Any = component
}

/** The exact alarm firing: the due comment is written into Room, notified, and the centre told. */
@RunWith(AppTestRunner::class)
@Config(application = ComponentTestApp::class)
class AlarmReceiverTest {
    @Test
    fun dueCommentIsStoredNotifiedAndBroadcast() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<ComponentTestApp>()
        // Granted up front so posting the notification is not blocked.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Preferences must be bound before migrateSchema and the event store are used.
        PreferenceHelper.getInstance().init(app)
        val repository = app.component.videoRepository()
        val now = System.currentTimeMillis()
        // The post has to exist in Room: without a local video no comment is written.
        repository.insertOrUpdateVideoAndHeart(VideoEntity("post1", "", "/files/post1.mp4", "", "mine", 0, 0, 0, "", "", now, false, true, 0))
        FakeNotificationEngine.migrateSchema()
        // fireAtMillis one second in the past makes the event due when the receiver runs.
        FakeNotificationStorage.saveEvents(listOf(
            ScheduledInteractionEvent(eventId = "c1", postId = "post1", action = NotiAction.COMMENT, fireAtMillis = now - 1000L, actorName = "Kiki", actorAvatarAssetPath = "a")
        ))

        app.sendBroadcast(Intent(app, FakeNotificationAlarmReceiver::class.java))
        // Runs the receiver's onReceive and whatever it posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 10_000L
        // Waits up to ten seconds for work that finishes off the main looper; single() then fails
        // on none or on more than one notification.
        while (manager.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val posted = manager.allNotifications.single()
        // The content intent carries the event id so the tap can open that comment.
        assertEquals("c1", shadowOf(posted.contentIntent).savedIntent.getStringExtra("target_comment_id"))
        assertEquals(listOf("c1"), repository.commentsFlow.first().map { it.id })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.example.baseproject.action.FAKE_NOTIFICATION_UPDATED" })
    }
}
