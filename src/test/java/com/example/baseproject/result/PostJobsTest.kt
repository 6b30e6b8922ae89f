/*
 * Runs the post detail's more-sheet actions and the recording detail's share, delete and save
 * buttons in the full activity under Robolectric. It checks files, record info, library rows,
 * started intents and toasts. Each test seeds its recording before launching home, then opens it
 * from the profile (page 0 for posts, page 1 for the album). Taps are separated by fixed idle
 * pauses, and waitFor loops wait where a dialog or toast must appear first. setUp waits for app
 * start and clears the shared dialog holder, which the save flow polls.
 */
package com.example.baseproject.result

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.DeleteMyVideoDialog
import app.core.DialogHolder
import app.core.RecordInfoStore
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport
import com.example.baseproject.model.toVideoEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.presentation.screen.post.EditPostFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.result.ResultSupport.galleryAcceptsAVideo
import com.example.baseproject.result.ResultSupport.openProfile
import com.example.baseproject.result.ResultSupport.record
import com.example.baseproject.result.ResultSupport.waitFor
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A post's detail (its more sheet: edit, delete) and a recording's detail (share, delete, save). */
@RunWith(AppTestRunner::class)
class PostJobsTest {
    @Before
    fun setUp() {
        awaitAppInit()
        // Cleared so that only a dialog from this test's save can end the waitFor.
        DialogHolder.dialog = null
    }

    /** Taps the first record of the profile's page (0 posts, 1 album), as the user opens it. */
    private fun MainActivity.openFromProfile(page: Int) {
        openProfile()
        val profile = screen()!!.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // Only the posts page has its tab tapped. For page 1 the pager's current page is used as
        // it stands.
        if (page == 0) {
            profile.binding.clPost.performClick()
            idle(1_000)
        }
        val pager: ViewPager2 = profile.binding.pagerTemplate
        // A ViewPager2's first child is its internal RecyclerView, and the holder at currentItem
        // is the page on screen.
        val pageView = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        // Position 1 skips the create tile, so this opens the page's first record.
        pageView.findViewById<RecyclerView>(R.id.rcvTemplate).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(1_500)
    }

    /** A public post with its library row. */
    private fun post(name: String, caption: String): File {
        val file = record(name, isPublic = true, caption = caption)
        // Adds the repository row, so the post exists in the library as well as on disk.
        runBlocking { FeedSupport.component.videoRepository().insertOrUpdateVideoAndHeart(RecordInfoStore.readRecordInfo(file).toVideoEntity()) }
        return file
    }

    private fun PostDetailFragment.moreSheetItem(id: Int): View {
        // The more button sits on the first item of the detail list. getLatestDialog is then the
        // sheet it opened.
        binding.rcvTrendingDetail.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llMore).performClick()
        idle(500)
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    @Test
    fun aPostsCaptionAndPrivacyAreEditedFromItsMoreSheet() {
        val file = post("post1", "Old caption")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(0)
        (activity.screen() as PostDetailFragment).moreSheetItem(R.id.llEdit).performClick()
        idle(1_500)
        // The edit item navigates to the edit screen, and that screen is prefilled with the post's
        // current caption.
        assertEquals(R.id.editPostFragment, activity.destination())
        val edit = activity.screen() as EditPostFragment
        assertEquals("Old caption", edit.binding.edtName.text.toString())
        edit.binding.edtName.setText("New caption")
        // Tapping the private row switches its label to the private text.
        edit.binding.clPrivate.performClick()
        assertEquals("Only you can view this post", edit.binding.tvPrivate.text.toString())
        idle(600)
        edit.binding.btnSave.performClick()
        waitFor { DialogHolder.dialog != null }
        // The saved dialog's status text is read from the shared holder.
        assertEquals("Post updated", DialogHolder.dialog!!.findViewById<TextView>(R.id.tvPostStatus).text.toString())
        // The record info beside the file and the repository row both carry the new caption and
        // the private flag, so the edit writes to both.
        val info = RecordInfoStore.readRecordInfo(file)
        assertEquals("New caption", info.caption)
        assertFalse(info.isPublic)
        // single fails unless exactly one row has this file's path.
        val row = runBlocking { FeedSupport.component.videoRepository().videosFlow.first() }.single { it.localPath == file.absolutePath }
        assertEquals("New caption", row.caption)
        assertFalse(row.isPublic)
    }

    @Test
    fun saveIsLockedWhileASaveWithNothingChangedRuns() {
        post("post1", "Same caption")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(0)
        (activity.screen() as PostDetailFragment).moreSheetItem(R.id.llEdit).performClick()
        idle(1_500)
        val edit = activity.screen() as EditPostFragment
        edit.binding.btnSave.performClick()
        // With nothing changed, the button is still disabled right after the click, while the save
        // runs.
        assertFalse(edit.binding.btnSave.isEnabled)
    }

    @Test
    fun aPostDeletedFromItsMoreSheetIsGoneWithItsRecordInfo() {
        val file = post("post1", "Bye")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(0)
        (activity.screen() as PostDetailFragment).moreSheetItem(R.id.llDelete).performClick()
        idle(500)
        // Confirming in the delete dialog is what removes the post.
        DeleteMyVideoDialog.instance!!.findViewById<View>(R.id.btnConfirm).performClick()
        idle(1_500)
        // Both the video file and its record-info file are removed.
        assertFalse(file.exists())
        assertFalse(RecordInfoStore.getRecordInfoFile(file).exists())
        // The last post gone, the detail closes.
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun aRecordingIsSharedThroughTheFileProvider() {
        record("rec1")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(1)
        (activity.screen() as RecordDetailFragment).binding.btnShare.performClick()
        // The share tap starts a chooser that wraps an ACTION_SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI uses the app's fileprovider authority and ends in the recording's path
        // under TEMPLATE_RECORD_FOLDER. The intent also grants the receiver read permission on it.
        assertEquals("${activity.packageName}.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith("/TEMPLATE_RECORD_FOLDER/rec1.mp4"))
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aRecordingIsDeletedAfterItsConfirmation() {
        val file = record("rec1")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(1)
        (activity.screen() as RecordDetailFragment).binding.btnDelete.performClick()
        idle(500)
        // The latest dialog is the delete confirmation, and tapping its confirm button deletes the
        // recording.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        idle(1_500)
        assertFalse(file.exists())
        // After the delete, the app navigates back to home.
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun aRecordingIsSavedToTheGallery() {
        record("rec1")
        val activity = FeedSupport.launchHome().get()
        activity.openFromProfile(1)
        // Set up before the tap; its size is checked once the toast appears.
        val gallery = activity.galleryAcceptsAVideo()
        (activity.screen() as RecordDetailFragment).binding.btnDownload.performClick()
        // The save finishes asynchronously, so the first toast marks when it is done.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(64, gallery.size())
        assertEquals("Video saved to the gallery", ShadowToast.getTextOfLatestToast())
        // Exactly one insert reaches the content resolver for the saved video.
        assertEquals(1, shadowOf(activity.contentResolver).insertStatements.size)
    }
}
