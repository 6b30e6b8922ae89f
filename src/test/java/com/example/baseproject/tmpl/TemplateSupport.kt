package com.example.baseproject.tmpl

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.TemplatePageViewHolder
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the template part's tests share: the app started to its home screen (a premium user, so
 * no ad stands in the way), waits for the background template load, the template tab's pages,
 * and a stand-in MediaStore holding the photos a test puts in.
 */
internal object TemplateSupport {
    lateinit var controller: ActivityController<MainActivity>

    /** Starts the app as a premium user and waits for the home screen. */
    fun launchHome(): MainActivity {
        StartSupport.awaitAppInit()
        StartSupport.installedDaysAgo(0)
        StartSupport.prefs.setValue("IS_REMOVE_ADS", true)
        StartSupport.prefs.setValue("TIME_OPEN", 2)
        StartSupport.prefs.setValue("IS_SKIP_LANGUAGE", true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle(3_000)
        idle(1_000)
        assertEquals(R.id.homeFragment, activity.destination())
        return activity
    }

    /** Idles the main looper (and lets the background loads run) until done() holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(20)
            idle(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Clears the single-click guard, so the next tap counts (taps within 500 ms are dropped). */
    fun allowNextClick() {
        Class.forName("com.sdk.android_xcore.common.ExtentionKt").getDeclaredField("lastSingleClickTime")
            .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    fun click(view: View) {
        allowNextClick()
        view.performClick()
        idle(100)
    }

    fun templateViewModel(activity: MainActivity): TemplateViewModel =
        ViewModelProvider(activity)[TemplateViewModel::class.java]

    /** Opens the template tab and waits until its pages show the loaded templates. */
    fun openTemplateTab(activity: MainActivity): ViewPager2 {
        click(activity.findViewById(R.id.tabTemplate))
        idle(600)
        waitFor("the template list") { activity.mainViewModel.templateList != null }
        val pager = activity.findViewById<ViewPager2>(R.id.pagerTemplate)
        waitFor("the template pages") { (pager.adapter?.itemCount ?: 0) > 1 && page(pager, pager.currentItem) != null }
        return pager
    }

    /** The shown page of the template tab, once bound. */
    fun page(pager: ViewPager2, position: Int): TemplatePageViewHolder? =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as TemplatePageViewHolder?

    /** The templates (and banners) the page's list shows. */
    fun pageItems(holder: TemplatePageViewHolder): List<Template> =
        (holder.binding.rcvTemplate.adapter as app.core.TemplateListAdapter).currentList

    /** A row of a page's list, laid out. */
    fun pageRow(holder: TemplatePageViewHolder, position: Int): View {
        val list = holder.binding.rcvTemplate
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A stand-in for the media store's provider: inserted images are listed back, newest first,
     * with the columns a query asks for. The gallery's own filters run on what it returns.
     */
    class FakeMediaStore : ContentProvider() {
        private val rows = mutableListOf<ContentValues>()

        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = rows.size + 1L
            rows.add(ContentValues(values).apply { put(MediaStore.MediaColumns._ID, id) })
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        }

        override fun query(
            uri: Uri, projection: Array<out String>?, selection: String?,
            selectionArgs: Array<out String>?, sortOrder: String?
        ): Cursor {
            val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
            val cursor = MatrixCursor(columns)
            rows.asReversed().forEach { row -> cursor.addRow(columns.map { row.get(it) }.toTypedArray()) }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /** Puts the stand-in media store in place and one image into it per (mime, width, height). */
    fun photos(vararg images: Triple<String, Int, Int>) {
        val provider = Robolectric.buildContentProvider(FakeMediaStore::class.java).create(MediaStore.AUTHORITY).get()
        images.forEach { (mime, width, height) ->
            provider.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                put(MediaStore.MediaColumns.MIME_TYPE, mime)
                put(MediaStore.MediaColumns.WIDTH, width)
                put(MediaStore.MediaColumns.HEIGHT, height)
                put(MediaStore.Files.FileColumns.BUCKET_ID, 1)
            })
        }
    }

    /** The gallery and camera permissions, granted. */
    fun grantMediaPermissions() {
        shadowOf(StartSupport.app as android.app.Application).grantPermissions(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
}
