/*
 * Walks the template features from the home screen. It covers the template tab's category pages
 * and chips, the chooser's two tabs, the gallery's listing and result, the music picker, the
 * purpose list and the custom template's steps. It also covers that template's photo step after
 * the activity is recreated. Each test launches home, reaches a screen by navigate or click, idles
 * the main looper, then checks adapters, visibility, the nav destination and the shared template
 * view model. RecyclerViews are measured and laid out by hand at fixed sizes before holders are
 * read, since findViewHolderForAdapterPosition returns null for rows not laid out. Gallery tests
 * first grant media permissions and add photos with photos().
 */
package com.example.baseproject.tmpl

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.CategoryPagerAdapter
import app.core.TemplatePagerAdapter
import app.core.GalleryAdapter
import app.core.ImageUploadAdapter
import app.core.MusicAdapter
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemPurposeBinding
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.tmpl.TemplateSupport.click
import com.example.baseproject.tmpl.TemplateSupport.grantMediaPermissions
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import com.example.baseproject.tmpl.TemplateSupport.openTemplateTab
import com.example.baseproject.tmpl.TemplateSupport.page
import com.example.baseproject.tmpl.TemplateSupport.pageItems
import com.example.baseproject.tmpl.TemplateSupport.pageRow
import com.example.baseproject.tmpl.TemplateSupport.photos
import com.example.baseproject.tmpl.TemplateSupport.templateViewModel
import com.example.baseproject.tmpl.TemplateSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The template part's jobs, each reached from the home screen through the nav graph: the
 * template tab, the chooser, the gallery, the music picker and the custom template.
 */
@RunWith(AppTestRunner::class)
class TemplateJobsTest {

    @Test
    fun templateTabListsTheAssetTemplatesByCategoryAndOpensOne() {
        val activity = launchHome()
        val pager = openTemplateTab(activity)

        // "All templates" first, then each category of template.json.
        val pages = (pager.adapter as TemplatePagerAdapter).pages
        assertEquals(listOf("All templates", "Love", "Holiday", "Magic", "Anime"), pages.map { it.name })
        // The All page's data holds 64 templates.
        assertEquals(64, pages[0].data.size)
        // A premium user sees no IAP banner; the "request a template" banner sits among the rows.
        val all = pageItems(page(pager, 0)!!)
        // 65 rows = the 64 templates + the one banner_request row.
        assertEquals(65, all.size)
        assertEquals(1, all.count { it.type == "banner_request" })

        // A category chip shows that category's page.
        val strip = activity.findViewById<RecyclerView>(R.id.rcvCategory)
        val holiday = pages.indexOfFirst { it.name == "Holiday" }
        // The strip is forced to 4000 by 200 pixels so every chip, Holiday included, is laid out
        // and has a holder; at a narrower width an off-screen chip would give null and the !!
        // would throw.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 4000, 200)
        click(strip.findViewHolderForAdapterPosition(holiday)!!.itemView)
        idle(300)
        // The chip click moves the pager to that page's index; the page is then polled until it is
        // bound before its rows are read.
        assertEquals(holiday, pager.currentItem)
        waitFor("the Holiday page") { page(pager, holiday) != null }
        assertTrue(pageItems(page(pager, holiday)!!).filter { it.type != "banner_request" }.all { it.category == "Holiday" })

        // A template that takes photos opens the gallery once the permissions are granted.
        grantMediaPermissions()
        photos()
        val rows = pageItems(page(pager, holiday)!!)
        // indexOfFirst gives -1 if no Holiday row takes a photo.
        val withPhotos = rows.indexOfFirst { it.imageCount > 0 }
        click(pageRow(page(pager, holiday)!!, withPhotos))
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
        // The clicked template's id is in the view model's event once the gallery shows.
        assertEquals(rows[withPhotos].id, templateViewModel(activity).musicDataEvents.value?.id)
    }

    @Test
    fun chooserListsTheTemplatesOfEachTabAndOpensTheGallery() {
        val activity = launchHome()
        // Every count below is taken from templateList, so it must be loaded before the chooser is
        // opened.
        waitFor("the template list") { activity.mainViewModel.templateList != null }
        grantMediaPermissions()
        photos()
        activity.navController.navigate(R.id.chooseTemplateFragment)
        idle(1_000)
        val pager = activity.findViewById<ViewPager2>(R.id.pagerTemplate)
        val all = activity.mainViewModel.templateList!!

        // Tab 0: the templates without photos, under "All" and their categories.
        var pages = pager.adapter as CategoryPagerAdapter
        // Page 0 of the first tab holds every template whose imageCount is 0.
        assertEquals(all.count { it.imageCount == 0 }, (pages.data[0] as com.example.baseproject.model.CTCategoryPager).data.size)
        val strip = activity.findViewById<RecyclerView>(R.id.rcvCategories)
        assertEquals("All", (strip.adapter as app.core.CategoryChooseAdapter).currentList.first())

        // Tab 1: the templates that take photos; one of them opens the gallery.
        click(activity.findViewById(R.id.tabImage))
        idle(300)
        // Tapping tabImage changes the pager's adapter, so it is read again; page 0 now holds the
        // templates with imageCount above 0.
        pages = pager.adapter as CategoryPagerAdapter
        val withPhotos = (pages.data[0] as com.example.baseproject.model.CTCategoryPager).data
        assertEquals(all.count { it.imageCount > 0 }, withPhotos.size)
        val grid = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as app.core.CategoryPagerViewHolder)
            .binding.rcvTemplate
        // A 1080 by 4000 layout gives the grid's first card a holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 4000)
        click(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
    }

    @Test
    fun galleryListsTheMediaStorePhotosAndReturnsTheSelection() {
        val activity = launchHome()
        grantMediaPermissions()
        // Two usable photos; a too small one is left out (the stand-in store runs no SQL, so the
        // query's own GIF filter is not tried here).
        photos(
            Triple("image/jpeg", 800, 600),
            Triple("image/png", 32, 32),
            Triple("image/jpeg", 1200, 900)
        )
        // The custom template asks the gallery for photos and takes the result back.
        activity.navController.navigate(R.id.customTemplateFragment)
        idle(1_000)
        // The gallery opens on top of the custom template with is_for_result and max_selection
        // set, so the selection has a screen to return to.
        activity.navController.navigate(
            R.id.imageGalleryFragment,
            android.os.Bundle().apply { putBoolean("is_for_result", true); putInt("max_selection", 2) }
        )
        idle(1_000)
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_all_photo)
        // Polls until the adapter exists and lists three uris: the camera tile and the two photos
        // kept, with the 32 by 32 PNG left out.
        waitFor("the photos") { (grid.adapter as GalleryAdapter?)?.uris?.size == 3 }
        val gallery = grid.adapter as GalleryAdapter
        // The camera tile comes first, then the photos, newest first.
        assertTrue(gallery.uris[0].toString().startsWith("android.resource://"))
        // The uris' last path segments, read as numbers, are 3 then 1: the third photo added comes
        // before the first.
        assertEquals(listOf(3L, 1L), gallery.uris.drop(1).map { it.lastPathSegment!!.toLong() })

        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 4000)
        // Position 2 is the second photo row, the one ending in 1, since position 0 is the camera
        // tile.
        click(grid.findViewHolderForAdapterPosition(2)!!.itemView)
        click(activity.findViewById(R.id.btnNext))
        idle(1_000)

        assertEquals(R.id.customTemplateFragment, activity.destination())
        val picked = activity.findViewById<RecyclerView>(R.id.rvSelectedImages).adapter as ImageUploadAdapter
        // The upload list holds exactly that uri, so the selection came back to the custom
        // template.
        assertEquals(listOf(gallery.uris[2]), picked.selectedImages.toList())
    }

    @Test
    fun musicPickerListsTheTracksAndKeepsTheChoice() {
        val activity = launchHome()
        activity.navController.navigate(R.id.musicFragment)
        idle(1_000)
        val list = activity.findViewById<RecyclerView>(R.id.rcvSound)
        val adapter = list.adapter as MusicAdapter
        // Each of the three tracks of music_data.json twice: as a "None" row, then by its name.
        assertEquals(6, adapter.itemCount)
        // drop(3) skips the three "None" rows so only the named rows are compared, in file order.
        assertEquals(listOf("Calm Waves", "Happy Steps", "Bright Day"), adapter.currentList.drop(3).map { it.name })

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Position 3 is the first named row, Calm Waves; after Done the view model holds music_1.
        val row = list.findViewHolderForAdapterPosition(3)!!.itemView
        click(row)
        click(activity.findViewById(R.id.btn_done))
        idle(600)

        assertEquals("music_1", templateViewModel(activity).musicDataLive.value?.id)
        // Done also pops the picker back to home.
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun pickingAnotherPurposeTakesTheTickOffTheFirst() {
        val activity = launchHome()
        activity.navController.navigate(R.id.customTemplateFragment)
        idle(1_000)
        val purposes = activity.findViewById<RecyclerView>(R.id.rcvPurpose)
        // The list is measured and laid out again before each lookup, so a row rebound after a
        // click is read fresh.
        fun row(position: Int): ItemPurposeBinding {
            purposes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            purposes.layout(0, 0, 1080, 4000)
            return (purposes.findViewHolderForAdapterPosition(position) as app.core.PurposeViewHolder).binding
        }
        click(row(0).btnPurpose)
        click(row(1).btnPurpose)
        assertEquals(View.VISIBLE, row(1).icTick.visibility)
        // Both rows are read after the second click: only the last pick keeps its tick.
        assertEquals("one row looks selected", View.GONE, row(0).icTick.visibility)
    }

    @Test
    fun customTemplateWalksItsStepsToTheRecorder() {
        val activity = launchHome()
        activity.navController.navigate(R.id.customTemplateFragment)
        idle(1_000)
        // Step 0: a purpose (the categories of template_custom.json).
        val purposes = activity.findViewById<RecyclerView>(R.id.rcvPurpose)
        purposes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        purposes.layout(0, 0, 1080, 4000)
        // Five purposes, Nature first, are laid out at 1080 by 4000.
        assertEquals(5, purposes.adapter!!.itemCount)
        val nature = purposes.findViewHolderForAdapterPosition(0) as app.core.PurposeViewHolder
        assertEquals("Nature", nature.binding.tvNamePurpose.text.toString())
        click(nature.binding.btnPurpose)

        val next = activity.findViewById<View>(R.id.btnNext)
        // Step 1: the purpose's first template is picked; step 2: the texts.
        click(next)
        click(next)
        activity.findViewById<TextView>(R.id.etMainMessage).text = "Happy day"
        // Step 3: the actions; then on to the template's recording screen.
        click(next)
        click(next)

        assertEquals(R.id.flowerTemplateFragment, activity.destination())
        val viewModel = templateViewModel(activity)
        assertEquals("flower_01", viewModel.musicDataEvents.value?.id)
        assertEquals("Happy day", viewModel.mainMessage.value)
        // The finger names were never edited, so they still hold 1, 2 and 3.
        assertEquals(mapOf("One Finger" to "1", "Two Finger" to "2", "Three Finger" to "3"), viewModel.fingerNames.value)
    }

    @Test
    fun customTemplateComesBackToItsPhotoStepAfterARotationInTheGallery() {
        launchHome()
        grantMediaPermissions()
        photos()
        // controller gives the current activity; after recreate it is a new instance, so it is
        // fetched again.
        var activity = TemplateSupport.controller.get()
        activity.navController.navigate(R.id.customTemplateFragment)
        idle(1_000)
        val purposes = activity.findViewById<RecyclerView>(R.id.rcvPurpose)
        purposes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        purposes.layout(0, 0, 1080, 4000)
        // Holiday's first template takes photos: its photo step opens the gallery.
        val holiday = purposes.findViewHolderForAdapterPosition(1) as app.core.PurposeViewHolder
        assertEquals("Holiday", holiday.binding.tvNamePurpose.text.toString())
        click(holiday.binding.btnPurpose)
        click(activity.findViewById(R.id.btnNext))
        // Two btnNext clicks after Holiday reach its photo step, which opens the gallery.
        click(activity.findViewById(R.id.btnNext))
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())

        // The screen turns in the gallery; back on the rebuilt activity the photo step shows again.
        TemplateSupport.controller.recreate()
        idle(1_000)
        activity = TemplateSupport.controller.get()
        // Popping the gallery returns to the custom template, whose photo container is visible
        // again on the rebuilt activity.
        activity.navController.popBackStack()
        idle(1_000)
        assertEquals(R.id.customTemplateFragment, activity.destination())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clImageUploadContainer).visibility)
    }
}
