/*
 * Tests the notification centre screen, fed by aggregates saved in FakeNotificationStorage. Both
 * rows are listed, the like tab filters to one row, and a tap navigates home to the post and marks
 * its aggregate read. It also tests opening a video from a notification intent, at launch and
 * through newIntent on a running activity. setUp migrates the fake engine's schema before any
 * aggregates are saved. rows() reads messages from the laid-out rows, and awaitShown polls the
 * feed's current page because its list comes from Room.
 */
package com.example.baseproject.feed

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FakeNotificationEngine
import app.core.FakeNotificationStorage
import app.core.NotificationAggregate
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport.feedPager
import com.example.baseproject.feed.FeedSupport.feedVideos
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The notification centre (listed, filtered, tapped) and opening the app from a system
 * notification, cold and warm.
 */
@RunWith(AppTestRunner::class)
class NotificationCentreTest {
    @Before
    fun setUp() {
        awaitAppInit()
        // Runs before saveAggregates in each test, so storage is ready when the aggregates are
        // written.
        FakeNotificationEngine.migrateSchema()
    }

    /**
     * Gives each aggregate one actor, "Kiki", and a count of 1, which produces the single-actor
     * messages asserted below; lastAtMillis is one minute in the past.
     */
    private fun aggregate(id: String, action: NotiAction, postId: String) = NotificationAggregate(
        id = id, postId = postId, action = action, dayKey = "", totalCount = 1, lastActorName = "Kiki",
        lastActorAvatarAssetPath = "", lastAtMillis = System.currentTimeMillis() - 60_000L, isRead = false
    )

    private fun MainActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvNotifications)
        // Children without a tvMessage view are skipped, so only message rows count.
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.tvMessage)?.text?.toString()
        }
    }

    @Test
    fun theCentreListsFiltersAndATapOpensThePost() {
        val posted = FeedSupport.postVideo()
        FakeNotificationStorage.saveAggregates(listOf(
            aggregate("l1", NotiAction.LIKE, posted.id), aggregate("c1", NotiAction.COMMENT, posted.id)
        ))
        val activity = FeedSupport.launchHome().get()
        activity.navController.navigate(R.id.notificationFragment)
        idle(1_000)
        // Compared as sets because this test does not fix the order of the rows.
        assertEquals(setOf("Kiki liked your post", "Kiki commented your post"), activity.rows().toSet())

        activity.findViewById<TextView>(R.id.tvTabLike).performClick()
        // The list adapter diffs a change on a background thread.
        FeedSupport.waitFor("the filtered rows") { activity.rows().size == 1 }
        assertEquals(listOf("Kiki liked your post"), activity.rows())

        // The like's row opens the post in the home feed, and is read from then on.
        val list = activity.findViewById<RecyclerView>(R.id.rvNotifications)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvMessage) != null }.performClick()
        // Gives the navigation to home time to complete before the destination is checked.
        idle(2_000)
        assertEquals(R.id.homeFragment, activity.destination())
        // The read flag is checked in storage, not on screen.
        assertEquals(true, FakeNotificationStorage.getAggregates().first { it.id == "l1" }.isRead)
        activity.awaitShown(posted.id)
    }

    /** The feed's page shows video id (its list comes from Room's threads: waited for). */
    private fun MainActivity.awaitShown(id: String) = FeedSupport.waitFor("video $id shown") {
        // runCatching turns an unbound pager or an index past the list's end into false, so
        // polling goes on instead of failing.
        runCatching { feedVideos()[feedPager().currentItem].id == id }.getOrDefault(false)
    }

    /**
     * Carries the same extras as a system notification, with LIKE as its action.
     */
    private fun notificationIntent(path: String) = Intent(StartSupport.app, MainActivity::class.java)
        .putExtra("is_from_notification", true)
        .putExtra("target_video_path", path)
        .putExtra("noti_action", "LIKE")

    @Test
    fun aNotificationOpensItsVideoColdAndWarm() {
        // Newest first: post3, post2, post1; neither target is the feed's first page.
        val first = FeedSupport.postVideo("post1")
        // Each pause gives the next post a later creation time, which fixes the newest-first order
        // in the comment above.
        Thread.sleep(5)
        val second = FeedSupport.postVideo("post2")
        Thread.sleep(5)
        FeedSupport.postVideo("post3")

        // Cold: the notification starts the app.
        val controller = FeedSupport.launchHome(notificationIntent(first.localPath))
        // Extra idle on top of launchHome's own, so the intent's navigation can finish.
        idle(2_000)
        val activity = controller.get()
        assertEquals(R.id.homeFragment, activity.destination())
        activity.awaitShown(first.id)

        // Warm: another notification reaches the running app.
        activity.navController.navigate(R.id.notificationFragment)
        idle(1_000)
        // newIntent delivers the intent to the running activity rather than creating a new one.
        controller.newIntent(notificationIntent(second.localPath))
        idle(3_000)
        // The intent leads from the notification centre back to home.
        assertEquals(R.id.homeFragment, activity.destination())
        // The second post is shown, although the first one was on screen before.
        activity.awaitShown(second.id)
    }
}
