/*
 * Exercises the DAO queries of a fresh in-memory Room database, which is built before each test
 * and closed after it. The calls go mostly through a VideoRepository wired to that database's
 * video and comment DAOs. A helper builds VideoEntity rows, which are stored through the
 * repository. Tests then read back the first emission of the repository's flows or its
 * loadVideoDetail result. They check de-duplication by server path, shared heart counts, comment
 * joins and counts, replacement on a repeated id, and a template's lists surviving storage.
 */
package com.example.baseproject.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.TemplateEntity
import com.example.baseproject.AppTestRunner
import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The DAO queries of AppDatabase on an in-memory database, through the repositories' calls. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DaoQueriesTest {
    private lateinit var db: AppDatabase
    private lateinit var repository: VideoRepository

    @Before
    fun open() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Room rejects queries on the main thread by default, and runBlocking runs these calls on
        // the test thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        // Both DAOs come from the same database, so repository writes and direct DAO writes land
        // in the same tables.
        repository = VideoRepository(context, db.videoDao(), db.commentDao())
    }

    @After
    fun close() = db.close()

    /**
     * The title is "t" plus the id. The flag passed after createdAt is true exactly when a local
     * path is given.
     */
    private fun video(id: String, server: String, local: String = "", hearts: Int = 0, createdAt: Long = 1L) =
        VideoEntity(id, "", local, server, "t$id", hearts, 0, 0, "", "", createdAt, false, local.isNotEmpty(), 0)

    @Test
    fun videosFlowKeepsOneRowPerVideoNewestFirst() = runBlocking {
        // Rows 1 and 2 get the same server path on purpose.
        repository.insertOrUpdateVideoAndHeart(video("1", "https://a/x.mp4", createdAt = 5))
        repository.insertOrUpdateVideoAndHeart(video("2", "https://a/x.mp4", createdAt = 6))
        repository.insertOrUpdateVideoAndHeart(video("3", "", local = "/posts/me.mp4", createdAt = 9))

        // first() takes the flow's first emission, which is the table as it stands after the
        // inserts.
        val videos = repository.videosFlow.first()
        // Rows 1 and 2 share a server path: only the greatest id stays; the blank server path
        // falls back to the local path.
        assertEquals(listOf("3", "2"), videos.map { it.id })
    }

    @Test
    fun heartCountReachesEveryRowOfTheSameVideo() = runBlocking {
        repository.insertOrUpdateVideoAndHeart(video("1", "https://a/x.mp4", hearts = 3))
        repository.insertOrUpdateVideoAndHeart(video("2", "https://a/x.mp4", hearts = 40))
        repository.insertOrUpdateVideoAndHeart(video("3", "https://a/other.mp4", hearts = 7))

        // Row 1 was stored with 3 hearts but reads back 40, the count of row 2, which shares its
        // server path.
        assertEquals(40, repository.loadVideoDetail("1")!!.video.heartCount)
        assertEquals(7, repository.loadVideoDetail("3")!!.video.heartCount)
        // A blank local path is stored under a per-id key.
        assertEquals("safe_local_3", repository.loadVideoDetail("3")!!.video.localPath)
    }

    @Test
    fun commentsJoinTheirVideoAndCountOnIt() = runBlocking {
        repository.insertOrUpdateVideoAndHeart(video("1", "https://a/x.mp4"))
        repository.insertOrUpdateVideoAndHeart(video("2", "https://a/y.mp4"))
        // Two comments go to video 1 and one to video 2.
        repository.addComment("1", "nice")
        repository.addComment("1", "again")
        repository.addComment("2", "hi")

        val detail = repository.loadVideoDetail("1")!!
        assertEquals(setOf("nice", "again"), detail.comments.map { it.content }.toSet())
        // The comment count comes from the stored comments, since the helper inserts videos with a
        // count of 0.
        assertEquals(2, detail.video.commentCount)
        // commentsFlow spans every video: 2 + 1 = 3.
        assertEquals(3, repository.commentsFlow.first().size)
        // An unknown id and a null id both give null rather than failing.
        assertNull(repository.loadVideoDetail("missing"))
        assertNull(repository.loadVideoDetail(null))
    }

    @Test
    fun commentInsertReplacesTheSameId() = runBlocking {
        val dao = db.commentDao()
        // The comment goes straight through the DAO's insert adapter, with the same id "c1" both
        // times.
        dao.insertAdapter!!.insert(CommentEntity("c1", "1", "a", "u", "first", 1L))
        dao.insertAdapter!!.insert(CommentEntity("c1", "1", "a", "u", "second", 2L))
        assertEquals(listOf("second"), repository.commentsFlow.first().map { it.content })
    }

    @Test
    fun templatesRoundTripWithTheirLists() = runBlocking {
        val dao = db.templateDao()
        // The arguments are positional. The two lists, the empty list and the nulls must all come
        // back equal.
        val entity = TemplateEntity(
            "gojo", "Gojo", "t.webp", "i.webp", "effect", "Anime", 2, "", listOf("a.png", "b.png"),
            emptyList(), null, "s.webp", true, listOf("one", "two"), null, null, null, null, "desc"
        )
        dao.insertAll(listOf(entity))
        // Inserting again under the same id "gojo" with a new name must replace the row, not add a
        // second one.
        dao.insertAll(listOf(entity.copy(name = "Gojo 2")))

        val all = dao.getAll()
        assertEquals(1, all.size)
        // Data-class equality compares every field, lists included, so anything lost in storage
        // fails here.
        assertEquals(entity.copy(name = "Gojo 2"), all.single())
    }
}
