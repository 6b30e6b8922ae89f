/*
 * Opens ResultFragment on a fake recording and checks what it plays, saves to the gallery and
 * posts, and what it adds to the preferences. Each test writes a 64-byte file with
 * ResultSupport.record, launches home, and calls openResult, which hands the file and template to
 * the shared TemplateViewModel before navigating. Saves and posts finish on other threads in real
 * time, so waitFor idles the looper in steps until a dialog appears or the destination changes, up
 * to its limit. setUp also resets the dialog holders and the rate dialog's per-session flag, which
 * live in singletons that outlast a test.
 */
package com.example.baseproject.result

import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import app.core.DialogHolder
import app.core.SaveResultDialogHolder
import app.core.FakeNotificationStorage
import app.core.RateDialogTracker
import app.core.RecordInfoStore
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport
import com.example.baseproject.presentation.screen.preview.ResultFragment
import com.example.baseproject.result.ResultSupport.galleryAcceptsAVideo
import com.example.baseproject.result.ResultSupport.openResult
import com.example.baseproject.result.ResultSupport.record
import com.example.baseproject.result.ResultSupport.waitFor
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.prefs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The result screen a recording opens: it plays the video, saves it to the gallery, posts it. */
@RunWith(AppTestRunner::class)
class ResultJobsTest {
    @Before
    fun setUp() {
        // This must come first: it waits for the new App's background start and resets the shared
        // preferences before any screen opens.
        awaitAppInit()
        // The rate dialog shows once a session; each test is a new session.
        RateDialogTracker::class.java.getDeclaredField("shownThisSession").apply { isAccessible = true }
            .setBoolean(RateDialogTracker, false)
        // The holders are nulled so that a dialog left by an earlier test cannot satisfy a waitFor
        // that checks them.
        SaveResultDialogHolder.dialog = null
        DialogHolder.dialog = null
    }

    @Test
    fun resultPlaysTheRecordedVideo() {
        val file = record("take1")
        val activity = FeedSupport.launchHome().get()
        val result = activity.openResult(file) as ResultFragment
        assertEquals(R.id.resultFragment, activity.destination())
        // The player is handed the recording's file Uri. The bytes are not a playable video, so
        // only the media item is checked, not playback.
        assertEquals(Uri.fromFile(file), result.player!!.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(result.binding.videoGroup.isShown)
    }

    @Test
    fun downloadCopiesTheVideoIntoTheGallery() {
        val activity = FeedSupport.launchHome().get()
        val result = activity.openResult(record("take1")) as ResultFragment
        // The stream is registered before the click. The fake resolver then writes the inserted
        // video's bytes into it, so afterwards it holds all 64 bytes of the file.
        val gallery = activity.galleryAcceptsAVideo()
        result.binding.btnDownload.performClick()
        // The save runs off the main thread, and the Saved dialog appearing is the sign that it
        // finished.
        waitFor { SaveResultDialogHolder.dialog != null }
        assertEquals(64, gallery.size())
        // single() also checks that exactly one row was inserted into MediaStore.
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("DCIM/Camera", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        val dialog = SaveResultDialogHolder.dialog!!
        assertTrue(dialog.isShowing)
        assertEquals("Saved", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aPublicPostIsStoredInTheLibraryAndGetsItsEngagementScheduled() {
        val file = record("take1")
        val activity = FeedSupport.launchHome().get()
        val result = activity.openResult(file) as ResultFragment
        result.binding.edtName.setText("My first post")
        result.binding.btnShare.performClick()
        // The loading overlay shows as soon as the button is clicked, before any of the background
        // work.
        assertTrue(result.binding.loadingPostOverlay.isShown)

        // The post waits for its 5 s progress, saves, shows its result, which closes by itself.
        waitFor(20_000) { activity.destination() == R.id.homeFragment }
        // After the wait this fails if home was never reached within 20 s.
        assertEquals(R.id.homeFragment, activity.destination())
        assertEquals("Your video has been posted", ShadowToast.getTextOfLatestToast())
        // The caption and the public flag are written back into the recording's record info.
        val info = RecordInfoStore.readRecordInfo(file)
        assertEquals("My first post", info.caption)
        assertTrue(info.isPublic)
        // The library row is matched by the file's absolute path, and its id is the file name
        // without .mp4, here take1.
        val row = runBlocking { FeedSupport.component.videoRepository().videosFlow.first() }
            .single { it.localPath == file.absolutePath }
        assertEquals("take1", row.id)
        assertEquals("My first post", row.caption)
        assertTrue(FakeNotificationStorage.getPosts().any { it.postId == "take1" })
        val events = FakeNotificationStorage.getEvents().filter { it.postId == "take1" }
        // At least two engagement events are stored for the post, and an AlarmManager alarm is
        // pending afterwards.
        assertTrue(events.size >= 2)
        assertNotNull(shadowOf(activity.getSystemService(android.app.AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun aPrivatePostKeepsItsCaptionAndEngagementButNoLibraryRow() {
        val file = record("take2")
        val activity = FeedSupport.launchHome().get()
        val result = activity.openResult(file) as ResultFragment
        // Toggling clPrivate switches the label to the private text; the idle lets the toggle
        // settle before sharing.
        result.binding.clPrivate.performClick()
        assertEquals("Only you can view this post", result.binding.tvPrivate.text.toString())
        idle(600)
        result.binding.btnShare.performClick()
        waitFor(20_000) { DialogHolder.dialog != null }
        // A private post is confirmed by the status dialog, and the extra idle lets its saving
        // finish before the reads below.
        assertEquals("Posted successfully", DialogHolder.dialog!!.findViewById<TextView>(R.id.tvPostStatus).text.toString())
        idle(3_000)
        // Its record info stays private and its events are still stored, but no library row exists
        // for its path.
        assertFalse(RecordInfoStore.readRecordInfo(file).isPublic)
        assertTrue(FakeNotificationStorage.getEvents().any { it.postId == "take2" })
        val rows = runBlocking { FeedSupport.component.videoRepository().videosFlow.first() }
        assertNull(rows.firstOrNull { it.localPath == file.absolutePath })
        // Only a public post leaves the screen.
        assertEquals(R.id.resultFragment, activity.destination())
    }

    @Test
    fun aFinishedTemplateAddsItsCategoryExpAndShowsTheRankUpAndRateDialogs() {
        val activity = FeedSupport.launchHome().get()
        // Opening the result alone counts the finished template.
        val result = activity.openResult(record("take1")) as ResultFragment
        idle(1_000)
        // The total starts at 0 because awaitAppInit cleared the preferences, so 60 is what this
        // one template added.
        assertEquals(60, prefs.getValue("USER_TOTAL_EXP", 0))
        // Both dialogs are added to the result's child fragment manager and found by their tags.
        assertNotNull(result.childFragmentManager.findFragmentByTag("DialogRankUp"))
        assertNotNull(result.childFragmentManager.findFragmentByTag("rate_dialog"))
        assertEquals(1, prefs.getValue("RATE_TEMPLATE_DONE_COUNT", 0))
    }

    @Test
    fun theGiftOfferIsEarnedOnTheSecondFinishedTemplateOfAFreeUser() {
        // The count is preset to 1, so opening the result makes it 2, the count at which the gift
        // condition is met here.
        prefs.setValue("IAP_TEMPLATE_DONE_COUNT", 1)
        val activity = FeedSupport.launchHome().get()
        // This is set after the launch, so it is the value in force when the result opens.
        prefs.setValue("IS_REMOVE_ADS", false)
        activity.openResult(record("take1"))
        assertEquals(2, prefs.getValue("IAP_TEMPLATE_DONE_COUNT", 0))
        assertTrue(prefs.getValue("IAP_GIFT_CONDITION_MET", false))
    }
}
