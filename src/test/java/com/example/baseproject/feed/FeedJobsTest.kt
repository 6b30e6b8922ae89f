/*
 * Exercises the For-you feed as home's first tab. It checks that the posted video is listed ahead
 * of built-in ones, that a like survives in Room across a new activity, and that a comment sent
 * from the sheet reaches storage, the list and the video's count. It also checks that a remote
 * video ends on the player's error path. Each test seeds data through FeedSupport, launches
 * MainActivity and polls with awaitFeed or waitFor, because the feed's data arrive from Room's
 * threads. pageView reads views from the page currently on screen.
 */
package com.example.baseproject.feed

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport.awaitFeed
import com.example.baseproject.feed.FeedSupport.feedPager
import com.example.baseproject.feed.FeedSupport.feedVideos
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.idle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.ViewModelProvider

/** The trending feed reached as home's first tab: its videos, a like, a comment, a remote video. */
@RunWith(AppTestRunner::class)
class FeedJobsTest {
    /**
     * Runs before every test so that each launch starts from an initialised app.
     */
    @Before
    fun setUp() = awaitAppInit()

    /**
     * Uses the pager's currentItem rather than 0 so it reads the page on screen; the !! throws if
     * that page's holder is not bound.
     */
    private fun pageView(activity: com.example.baseproject.presentation.MainActivity, id: Int) =
        (activity.feedPager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(
            activity.feedPager().currentItem
        )!!.itemView.findViewById<android.view.View>(id)

    @Test
    fun feedShowsThePostedVideoThenTheBuiltInOnes() {
        val posted = FeedSupport.postVideo()
        val activity = FeedSupport.launchHome().get()
        // awaitFeed checks only the first listed video, so this waits until the posted one leads
        // the list.
        activity.awaitFeed { it.id == posted.id }
        val videos = activity.feedVideos()
        assertEquals(posted.id, videos.first().id)
        // A built-in title shows the bundled videos are listed after the posted one.
        assertTrue(videos.any { it.title == "Shadow Clone Smoke" })
        // "My post" is the title postVideo gives its video, so the page on screen is the posted
        // one.
        assertEquals("My post", (pageView(activity, R.id.tvName) as TextView).text.toString())
    }

    @Test
    fun aLikeIsKeptAcrossAReload() {
        val posted = FeedSupport.postVideo()
        val controller = FeedSupport.launchHome()
        controller.get().awaitFeed { it.id == posted.id }
        // Read after the feed is ready instead of assumed, so the check is +1 over whatever count
        // was loaded.
        val before = controller.get().feedVideos().first().heartCount
        pageView(controller.get(), R.id.llHeart).performClick()
        // Polls until the first video's heartCount has risen by exactly one.
        controller.get().awaitFeed("the like") { it.heartCount == before + 1 }

        // A new activity (and view model) reads the count back from Room.
        controller.pause().stop().destroy()
        // A fresh launch has no in-memory state from the first activity, so the count can only
        // come from storage.
        val again = FeedSupport.launchHome().get()
        again.awaitFeed { it.id == posted.id }
        assertEquals(before + 1, again.feedVideos().first().heartCount)
    }

    @Test
    fun anAddedCommentShowsAndIsStored() {
        val posted = FeedSupport.postVideo()
        val activity = FeedSupport.launchHome().get()
        activity.awaitFeed { it.id == posted.id }
        pageView(activity, R.id.llComment).performClick()
        idle(1_000)
        // The sheet goes to the feed tab's parent (nav host > home > trending tabs).
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        // first throws if no fragment carries the tag, which fails the test before the sheet's
        // views are used.
        val sheet = all(activity.supportFragmentManager.fragments).first { it.tag == "CommentBottomSheet" }
        val root = sheet.requireView()
        root.findViewById<EditText>(R.id.edtComment).setText("Nice one")
        root.findViewById<android.view.View>(R.id.imvSend).performClick()
        // first() takes the flow's current emission, so each try re-queries storage until the new
        // row appears.
        FeedSupport.waitFor("the stored comment") {
            runBlocking { FeedSupport.component.videoRepository().commentsFlow.first() }
                .any { it.videoId == posted.id && it.content == "Nice one" }
        }
        val list = root.findViewById<RecyclerView>(R.id.rvComments)
        // Checked through the adapter because the row reaches the list only after Room's query
        // emits.
        FeedSupport.waitFor("the comment listed") { list.adapter!!.itemCount >= 1 }
        // The freshly posted video had no comments, so one sent comment brings its count to 1.
        activity.awaitFeed("the comment count") { it.commentCount == 1 }
    }

    @Test
    fun aRemoteVideoFailsOnThePlayersErrorPath() {
        // No post: the feed starts on a built-in (remote) video, which cannot load here.
        val activity = FeedSupport.launchHome().get()
        // With no condition, any first video ends the wait.
        activity.awaitFeed()
        // Takes the activity-scoped VideoFeedViewModel and asks it for its player.
        val player = ViewModelProvider(activity)[VideoFeedViewModel::class.java].getPlayer()
        // The player loads on its own thread (real time): up to ~15 s for the failed fetch.
        FeedSupport.waitFor("the player's error", tries = 700) { player.playerError != null }
        // After the error, the page shows its thumbnail and hides its loading animation.
        assertTrue(pageView(activity, R.id.thumb).isShown)
        assertTrue(!pageView(activity, R.id.anim_loading).isShown)
    }
}
