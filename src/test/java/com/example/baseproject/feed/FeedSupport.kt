package com.example.baseproject.feed

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.AppComponent
import app.core.VideoFeedAdapter
import com.example.baseproject.R
import com.example.baseproject.di.App
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.start.StartSupport
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the feed's and the notification centre's tests share (on top of the start part's support). */
internal object FeedSupport {
    val component: AppComponent get() = (StartSupport.app as App).generatedComponent() as AppComponent

    /** A video the user posted publicly: a local file with a library row. */
    fun postVideo(id: String = "post1"): VideoEntity {
        val file = java.io.File(StartSupport.app.filesDir, "$id.mp4").apply { writeBytes(ByteArray(16)) }
        val video = VideoEntity(id, "", file.absolutePath, "", "My post", 0, 0, 0, "mine", "gojo",
            System.currentTimeMillis(), false, true, 0)
        runBlocking { component.videoRepository().insertOrUpdateVideoAndHeart(video) }
        return video
    }

    /** Launches the app (remove-ads, so no ad stands in the way) and waits for home. */
    fun launchHome(intent: Intent? = null): ActivityController<MainActivity> {
        StartSupport.prefs.setValue("IS_REMOVE_ADS", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        StartSupport.idle(4_000)
        return controller
    }

    /**
     * Idles the main looper until done() holds: the feed's lists come from Room's flows, which
     * query on Room's own threads, so idling the main looper alone does not wait for them.
     */
    fun waitFor(what: String, tries: Int = 200, done: () -> Boolean) {
        repeat(tries) {
            if (done()) return
            Thread.sleep(20)
            StartSupport.idle(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The For-you feed's pager (the first trending tab, home's first tab). */
    fun MainActivity.feedPager(): ViewPager2 =
        findViewById<ViewPager2>(R.id.pager_video_tab).let { tabs ->
            val page = (tabs.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            page.findViewById(R.id.pager_social_video)
        }

    fun MainActivity.feedVideos(): List<VideoEntity> = (feedPager().adapter as VideoFeedAdapter).currentList

    /** Waits until the feed lists videos and the first one matches ready. */
    fun MainActivity.awaitFeed(what: String = "the feed's videos", ready: (VideoEntity) -> Boolean = { true }) =
        waitFor(what) { runCatching { feedVideos().firstOrNull()?.let(ready) == true }.getOrDefault(false) }
}
