/*
 * Runs syncInteractions against a repository over an in-memory Room database, so nothing outlives
 * the test. Each event fires at 1000 and carries an actor but no text. The tests check that likes
 * raise the post's heart count, that a comment is stored under its event id, that a repost writes
 * neither, and that nothing at all is written when Room holds no video.
 */
package com.example.baseproject.notification

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.ScheduledInteractionEvent
import com.example.baseproject.AppTestRunner
import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import com.example.baseproject.presentation.screen.notification.system.syncInteractions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Due simulated interactions are written into Room: a like counts on the post, a comment is stored. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class InteractionSyncTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * In-memory and rebuilt for every test instance; main-thread queries are allowed so DAO calls
     * from the blocking test thread are not refused.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val repository = VideoRepository(context, db.videoDao(), db.commentDao())

    /**
     * Closes this instance's database after each test.
     */
    @After
    fun close() = db.close()

    private fun event(postId: String, action: NotiAction, id: String) =
        ScheduledInteractionEvent(eventId = id, postId = postId, action = action, fireAtMillis = 1000L, actorName = "Luna", actorAvatarAssetPath = "a")

    @Test
    fun likesAndCommentsReachThePostedVideo() = runBlocking {
        // The local path contains "post42", which the second like below refers to.
        val posted = VideoEntity("p1", "", "/files/record_post42.mp4", "", "mine", 0, 0, 0, "", "", 1L, false, true, 0)
        repository.insertOrUpdateVideoAndHeart(posted)

        syncInteractions(
            repository,
            listOf(
                event("p1", NotiAction.LIKE, "e1"),
                // An id unknown to Room that the local path holds still finds the post.
                event("post42", NotiAction.LIKE, "e2"),
                event("p1", NotiAction.COMMENT, "e3"),
                event("p1", NotiAction.REPOST, "e4"),
            )
        )

        // Two likes reach p1: one by its id and one through the path; the repost adds none.
        assertEquals(2, repository.loadVideoDetail("p1")!!.video.heartCount)
        // single() fails unless the comment event is the only one that wrote a comment row.
        val comment = repository.commentsFlow.first().single()
        assertEquals("e3", comment.id)
        assertEquals("p1", comment.videoId)
        // The comment's time is the event's fireAtMillis, not the time of the sync.
        assertEquals(1000L, comment.timestamp)
        // The event carries no text, so only non-blank content is asked for.
        assertTrue(comment.content.isNotBlank())
    }

    @Test
    fun withoutAnyLocalVideoNothingIsWritten() = runBlocking {
        // With no video at all, the path fallback has nothing to match, so neither the like nor
        // the comment writes a row.
        syncInteractions(repository, listOf(event("ghost", NotiAction.LIKE, "e1"), event("ghost", NotiAction.COMMENT, "e2")))
        assertTrue(repository.videosFlow.first().isEmpty())
        assertTrue(repository.commentsFlow.first().isEmpty())
    }
}
