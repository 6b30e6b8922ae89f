/*
 * Checks the trending feed's comment bottom sheet: a stored comment's row, a newly sent comment
 * landing at the top, and a COMMENT notification intent opening the sheet on its own video with
 * that comment highlighted. Each test seeds a video and comments through the app's repository
 * before launching home, then waits for the feed to list that video. It opens the sheet from the
 * page's comment button, or lets the intent open it. The sheet is found by its
 * "CommentBottomSheet" tag across nested fragment managers, and because its rows come from Room's
 * threads, the tests poll with waitFor instead of only idling the looper.
 */
package com.example.baseproject.feed

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport.awaitFeed
import com.example.baseproject.feed.FeedSupport.feedPager
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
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

/** The comment sheet's rows, and the sheet a comment notification opens. */
@RunWith(AppTestRunner::class)
class CommentSheetTest {
    /**
     * Runs before every test so that each launch starts from an initialised app.
     */
    @Before
    fun setUp() = awaitAppInit()

    /** A stored comment on [videoId], as the sheet or the notification engine adds it. */
    private fun comment(videoId: String): CommentEntity = runBlocking {
        // Adds the comment as the sheet does, then reads it back so the test has the stored row's
        // generated id and username.
        FeedSupport.component.videoRepository().addComment(videoId, "Nice one")
        // single() throws unless exactly one comment is stored in all, for any video, so this
        // helper may run once per test and before any other comment is added.
        FeedSupport.component.videoRepository().commentsFlow.first().single()
    }

    /** The comment sheet, wherever it was shown (nav host > home > trending tabs). */
    private fun MainActivity.sheet(): Fragment? {
        // Walks depth-first, listing each fragment before its children, so a sheet added to a
        // nested child manager is still reached; firstOrNull yields null until the sheet has been
        // added.
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(supportFragmentManager.fragments).firstOrNull { it.tag == "CommentBottomSheet" }
    }

    /**
     * Gathers the text of every TextView in the subtree, in child order; views that are not text
     * views add nothing.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun aCommentsRowShowsItsNameAndText() {
        // Posted before launch, so this video is the feed's newest and therefore its first page,
        // which position 0 below relies on.
        val posted = FeedSupport.postVideo()
        val stored = comment(posted.id)
        val activity = FeedSupport.launchHome().get()
        activity.awaitFeed { it.id == posted.id }
        // The pager's first child is its RecyclerView; the !! fails at once if page 0 is not bound
        // yet.
        val page = (activity.feedPager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        page.findViewById<View>(R.id.llComment).performClick()
        idle(1_000)
        // The !! fails if the sheet was not shown within the idle above.
        val list = activity.sheet()!!.requireView().findViewById<RecyclerView>(R.id.rvComments)
        FeedSupport.waitFor("the comment listed") { list.childCount == 1 }
        idle(500)
        // containsAll ignores any other text in the row, such as its time, and checks only the
        // name and the content.
        assertTrue(list.getChildAt(0).texts().containsAll(listOf(stored.username, "Nice one")))
    }

    @Test
    fun aSentCommentShowsAtTheTopOfTheSheet() {
        val posted = FeedSupport.postVideo()
        // Fifteen stored comments make the sent one the sixteenth, which the polling after the
        // send counts on.
        runBlocking { repeat(15) { FeedSupport.component.videoRepository().addComment(posted.id, "Nice one") } }
        val activity = FeedSupport.launchHome().get()
        activity.awaitFeed { it.id == posted.id }
        val page = (activity.feedPager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        page.findViewById<View>(R.id.llComment).performClick()
        idle(1_000)
        val sheet = activity.sheet()!!.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.rvComments)
        // Waits on itemCount, which counts every item, while childCount counts only the rows laid
        // out on screen.
        FeedSupport.waitFor("the comments listed") { list.adapter!!.itemCount == 15 }
        sheet.findViewById<EditText>(R.id.edtComment).setText("Mine")
        sheet.findViewById<View>(R.id.imvSend).performClick()
        // As on a device, the new comment is listed before the sheet's 200 ms scroll runs.
        repeat(250) { if (list.adapter!!.itemCount < 16) { Thread.sleep(20); idle(0) } }
        // Idles past the sheet's scroll so that the position check sees where the scroll ended.
        idle(500)
        // A first completely visible position of 0 means the list rests at its very top.
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        // Child 0 is the topmost laid-out row, so "Mine" there means the new comment is listed
        // first.
        assertTrue(list.getChildAt(0).texts().contains("Mine"))
    }

    @Test
    fun aCommentNotificationOpensItsCommentOnItsVideo() {
        // The target is not the feed's first page (newest first: post2, post1).
        val target = FeedSupport.postVideo("post1")
        // The pause gives post2 a later creation time than post1, so the newest-first order is
        // fixed.
        Thread.sleep(5)
        FeedSupport.postVideo("post2")
        // Added after both posts but still as the only comment, which comment() requires.
        val stored = comment(target.id)
        val intent = Intent(StartSupport.app, MainActivity::class.java)
            .putExtra("is_from_notification", true)
            .putExtra("target_video_path", target.localPath)
            .putExtra("target_comment_id", stored.id)
            .putExtra("noti_action", "COMMENT")
        val activity = FeedSupport.launchHome(intent).get()
        // Nothing is clicked here: the activity opens the sheet itself from the intent's extras.
        FeedSupport.waitFor("the comment sheet") { activity.sheet() != null }
        val sheet = activity.sheet() as CommentBottomSheetFragment
        // Post2 is the first page, so a path matching post1 shows the sheet was opened for the
        // notification's video and not for the visible one.
        assertTrue(sheet.requireArguments().getString("VIDEO")!!.contains(target.localPath))
        FeedSupport.waitFor("the comment highlighted") { sheet.commentAdapter.highlightId == stored.id }
    }
}
