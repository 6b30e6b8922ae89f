package com.example.baseproject.tmpl

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.start.StartSupport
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
import com.example.baseproject.tmpl.TemplateSupport.waitFor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The rules of the template catalogue: its order and badges from Remote Config, and the gate of
 * the hot templates (one free play, then a reward ad or premium).
 */
@RunWith(AppTestRunner::class)
class TemplateRulesTest {

    /** Remote Config answers these defaults (no fetched values here). */
    private fun remoteDefaults(values: Map<String, Any>) {
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values)
        TemplateSupport.waitFor("the Remote Config defaults") { task.isComplete }
    }

    @After
    fun tearDown() {
        remoteDefaults(emptyMap())
    }

    /** The template tab once the remote settings are in (the app builds its categories then). */
    private fun catalogue(activity: MainActivity, firstId: String): ViewPager2 {
        val pager = openTemplateTab(activity)
        activity.mainViewModel.buildCategories()
        waitFor("the sorted page") { page(pager, 0)?.let { pageItems(it).firstOrNull()?.id } == firstId }
        return pager
    }

    /** The first row of the template tab's shown page (the tab's views are rebuilt after a screen). */
    private fun firstRow(activity: MainActivity): View {
        val pager = activity.findViewById<ViewPager2>(R.id.pagerTemplate)
        waitFor("the template tab") { pager?.let { page(it, 0) } != null }
        return pageRow(page(pager, 0)!!, 0)
    }

    @Test
    fun catalogueFollowsTheRemoteOrderAndMarksHotAndNewTemplates() {
        StartSupport.awaitAppInit()
        remoteDefaults(
            mapOf(
                "template_sort_order" to """["gojo","fish"]""",
                "template_hot_list" to """["fish"]""",
                "template_new_list" to """["gojo"]"""
            )
        )
        val activity = launchHome()
        val pager = catalogue(activity, "gojo")
        val first = page(pager, 0)!!
        val items = pageItems(first)
        // The listed ids first, in the remote order; the others keep the asset's order.
        assertEquals(listOf("gojo", "fish", "valentine_01"), items.take(3).map { it.id })
        assertTrue(items[1].isHot)
        assertTrue(items[0].isNew)
        assertEquals(View.VISIBLE, pageRow(first, 1).findViewById<View>(R.id.clHot).visibility)
        assertEquals(View.VISIBLE, pageRow(first, 0).findViewById<View>(R.id.clNew).visibility)
        assertEquals(View.GONE, pageRow(first, 2).findViewById<View>(R.id.clHot).visibility)
    }

    private fun templateTab(activity: MainActivity): TemplateFragment {
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        return home.childFragmentManager.fragments.filterIsInstance<TemplateFragment>().single()
    }

    private fun rewardDialog(activity: MainActivity) =
        templateTab(activity).childFragmentManager.findFragmentByTag("DialogReward") as DialogReward?

    @Test
    fun aHotTemplatePlaysOnceFreeThenAsksForARewardAdOrPremium() {
        StartSupport.awaitAppInit()
        remoteDefaults(mapOf("template_sort_order" to """["valentine_01"]""", "template_hot_list" to """["valentine_01"]"""))
        val activity = launchHome()
        grantMediaPermissions()
        photos()
        catalogue(activity, "valentine_01")
        // A user without premium: the first play goes straight on to the template (its gallery).
        StartSupport.prefs.setValue("IS_REMOVE_ADS", false)
        click(firstRow(activity))
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
        activity.navController.popBackStack()
        idle(1_000)

        // The next play asks first; watching the ad (none to show here) lets it go on.
        click(firstRow(activity))
        click(rewardDialog(activity)!!.binding.llWatchAds)
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
        activity.navController.popBackStack()
        idle(1_000)

        // Going premium instead opens the paywall.
        click(firstRow(activity))
        click(rewardDialog(activity)!!.binding.llGoPremium)
        idle(600)
        assertEquals(R.id.iapFragment, activity.destination())
        activity.navController.popBackStack()
        idle(1_000)

        // A premium user is never asked: the play goes straight on (the tab is gone with home's view).
        StartSupport.prefs.setValue("IS_REMOVE_ADS", true)
        click(firstRow(activity))
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
    }
}
