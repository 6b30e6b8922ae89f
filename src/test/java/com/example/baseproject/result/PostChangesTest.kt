/*
 * Runs the real main activity under Robolectric, taps through the profile and the post detail to
 * delete a post or edit it, and then checks the trending feed or the reopened post. Each flow
 * seeds a public recording and its library row, opens it as the profile's first post and taps an
 * item on the post's more sheet, with fixed idle pauses between taps. setUp waits for app start
 * and clears the shared dialog holder, because the edit flow waits for that holder to fill.
 */
package com.example.baseproject.result

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.DeleteMyVideoDialog
import app.core.DialogHolder
import app.core.RecordInfoStore
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport
import com.example.baseproject.feed.FeedSupport.awaitFeed
import com.example.baseproject.feed.FeedSupport.feedVideos
import com.example.baseproject.model.toVideoEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.presentation.screen.post.EditPostFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.example.baseproject.result.ResultSupport.openProfile
import com.example.baseproject.result.ResultSupport.record
import com.example.baseproject.result.ResultSupport.waitFor
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** What a post's deletion or edit (from post detail) changes in the feed and the profile. */
@RunWith(AppTestRunner::class)
class PostChangesTest {
    @Before
    fun setUp() {
        // App start has to finish before the home screen is launched.
        awaitAppInit()
        // Cleared so that a dialog left over from an earlier test cannot satisfy the waitFor in
        // edit.
        DialogHolder.dialog = null
    }

    /**
     * single() fails when the current screen hosts no ProfileFragment or more than one.
     */
    private fun MainActivity.profile(): ProfileFragment =
        screen()!!.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()

    /** The list of the profile page shown (posts or album): the create tile, then the records. */
    private fun ProfileFragment.grid(): RecyclerView {
        // A ViewPager2's first child is its internal RecyclerView. The holder at currentItem is
        // the page on screen, and that page's rcvTemplate is the grid.
        val pager = binding.pagerTemplate
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
            .itemView.findViewById(R.id.rcvTemplate)
    }

    /** The first post of the profile's Post tab, opened in the post detail, as the user taps it. */
    private fun MainActivity.openFirstPost(): PostDetailFragment {
        openProfile()
        // Selects the Post tab, so the grid shows posts rather than the album.
        profile().binding.clPost.performClick()
        idle(1_000)
        // Position 1 skips the create tile at position 0, so this taps the first record.
        profile().grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(1_500)
        return screen() as PostDetailFragment
    }

    /** A public post with its library row, opened from the profile; its more sheet's item [id] tapped. */
    private fun MainActivity.postDetailMore(id: Int): File {
        val file = record("post1", isPublic = true, caption = "Old caption")
        // The library row is written straight through the repository, so the feed and the profile
        // have a row for this file's path.
        runBlocking { FeedSupport.component.videoRepository().insertOrUpdateVideoAndHeart(RecordInfoStore.readRecordInfo(file).toVideoEntity()) }
        // The detail list's first item is the opened post. Its more button opens a dialog, and the
        // item with the given id is tapped from that dialog.
        openFirstPost().binding.rcvTrendingDetail.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMore).performClick()
        idle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle(1_500)
        return file
    }

    /** Edits the post to a new caption (and "Only you can view this post" if [makePrivate]), and goes back home. */
    private fun MainActivity.edit(makePrivate: Boolean): File {
        val file = postDetailMore(R.id.llEdit)
        val edit = screen() as EditPostFragment
        edit.binding.edtName.setText("New caption")
        if (makePrivate) edit.binding.clPrivate.performClick()
        idle(600)
        edit.binding.btnSave.performClick()
        // The save is treated as finished once the shared holder holds a dialog.
        waitFor { DialogHolder.dialog != null }
        // Pops back to home, keeping home on the stack, so the next steps start from its tabs.
        navController.popBackStack(R.id.homeFragment, false)
        idle(1_500)
        return file
    }

    private fun MainActivity.awaitFeedWithout(file: File) {
        findViewById<View>(R.id.tabTrending).performClick()
        idle(1_000)
        // awaitFeed waits on a predicate over the feed. The assert after it requires that no feed
        // video has this file's path.
        awaitFeed("the feed without the post") { it.localPath != file.absolutePath }
        assertTrue(feedVideos().none { it.localPath == file.absolutePath })
    }

    @Test
    fun aDeletedPostLeavesTheFeed() {
        val activity = FeedSupport.launchHome().get()
        val file = activity.postDetailMore(R.id.llDelete)
        // The delete item opens the confirmation, and only tapping its confirm button deletes the
        // post.
        DeleteMyVideoDialog.instance!!.findViewById<View>(R.id.btnConfirm).performClick()
        idle(1_500)
        activity.awaitFeedWithout(file)
    }

    @Test
    fun aPostMadePrivateLeavesTheFeed() {
        val activity = FeedSupport.launchHome().get()
        activity.awaitFeedWithout(activity.edit(makePrivate = true))
    }

    @Test
    fun theProfileOpensAPostWithItsEditedCaption() {
        val activity = FeedSupport.launchHome().get()
        // The edit ends on home, so the post is opened again from the profile and its caption is
        // read from a fresh detail page.
        activity.edit(makePrivate = false)
        val page = activity.openFirstPost().binding.rcvTrendingDetail.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("New caption", page.findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
