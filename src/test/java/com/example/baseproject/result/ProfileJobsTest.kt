/*
 * Drives the profile tab of a launched MainActivity under Robolectric and checks what it lists and
 * where its controls lead. Each test writes recordings with ResultSupport.record, launches home,
 * opens the tab with openProfile, and then reads the shown pager page through the private helpers
 * profile and grid. Each click is followed by idle, which advances the main looper so that
 * navigation and list updates land before the asserts. The results are read from the nav
 * controller's destination and from the shared TemplateViewModel.
 */
package com.example.baseproject.result

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.feed.FeedSupport
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.profile.EditProfileFragment
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.result.ResultSupport.openProfile
import com.example.baseproject.result.ResultSupport.record
import com.example.baseproject.result.ResultSupport.templateModel
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.prefs
import com.example.baseproject.start.StartSupport.screen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The profile, home's third tab: the user's recordings and posts, and what it opens. */
@RunWith(AppTestRunner::class)
class ProfileJobsTest {
    /**
     * awaitAppInit must run before any launch, because it waits out the app's background start and
     * empties the preferences, so that flags set by an earlier test do not carry over.
     */
    @Before
    fun setUp() = awaitAppInit()

    /**
     * single() throws if the home screen's child fragments hold no ProfileFragment or more than
     * one, so this helper is only usable after openProfile has let the tab come up.
     */
    private fun MainActivity.profile(): ProfileFragment =
        screen()!!.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()

    /** The list of the profile page shown (album or posts): the create tile, then the records. */
    private fun ProfileFragment.grid(): RecyclerView {
        val pager = binding.pagerTemplate
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, so the view
        // holder at the pager's current item is the page on screen; the !! fails if that page has
        // not been laid out yet.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
        // Each page has its own rcvTemplate, so the lookup is scoped to the current page's item
        // view rather than done on the whole fragment.
        return page.itemView.findViewById(R.id.rcvTemplate)
    }

    private fun MainActivity.backHome() {
        // Pops back to homeFragment while keeping it (inclusive is false), so the next openProfile
        // starts again from home.
        navController.popBackStack(R.id.homeFragment, false)
        idle(1_500)
    }

    @Test
    fun profileShowsTheRecordingsInItsAlbumAndThePostsInItsPosts() {
        // There are three recordings and two of them are public. The album shows 2 items, the
        // create tile plus rec1, so it holds only the private recording. The posts page shows 3
        // items, the tile plus both posts.
        record("rec1")
        record("post1", isPublic = true)
        record("post2", isPublic = true)
        val activity = FeedSupport.launchHome().get()
        activity.openProfile()
        assertEquals(2, activity.profile().grid().adapter!!.itemCount)
        // clPost switches the pager to the posts page, and the idle lets the switch finish before
        // grid() reads the current page.
        activity.profile().binding.clPost.performClick()
        idle(1_000)
        assertEquals(3, activity.profile().grid().adapter!!.itemCount)
    }

    @Test
    fun profileOpensSettingsTheCustomTemplateEditProfileAndThePaywall() {
        val activity = FeedSupport.launchHome().get()
        // This is set after the launch and before the clicks, the state under which the banner
        // click below is expected to reach iapFragment.
        prefs.setValue("IS_REMOVE_ADS", false)
        // Each call does one round trip: it opens the profile, clicks, lets navigation settle, and
        // reads the destination. It then pops back home, so the next click again starts from a
        // freshly opened profile.
        fun opened(click: (ProfileFragment) -> Unit): Int? {
            activity.openProfile()
            click(activity.profile())
            idle(1_500)
            return activity.destination().also { activity.backHome() }
        }
        assertEquals(R.id.settingFragment, opened { it.binding.ivSetting.performClick() })
        // Position 0 of the album grid is the create tile.
        assertEquals(R.id.customTemplateFragment, opened {
            it.grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        })
        assertEquals(R.id.editProfileFragment, opened { it.binding.btnEditProfile.performClick() })
        assertEquals(R.id.iapFragment, opened { it.binding.iapBanner.performClick() })
    }

    @Test
    fun aNameSavedInEditProfileShowsOnTheProfile() {
        val activity = FeedSupport.launchHome().get()
        activity.openProfile()
        activity.profile().binding.btnEditProfile.performClick()
        idle(1_500)
        val edit = activity.screen() as EditProfileFragment
        edit.binding.edtName.setText("Alex")
        edit.binding.buttonConfirm.performClick()
        idle(1_500)
        // Confirming returns to home, not to the profile screen, and the name is stored under
        // KEY_PROFILE_NAME.
        assertEquals(R.id.homeFragment, activity.destination())
        assertEquals("Alex", prefs.getValue("KEY_PROFILE_NAME", ""))
        // The profile is reopened from home so that it shows the saved name.
        activity.openProfile()
        assertEquals("Alex", activity.profile().binding.tvName.text.toString())
    }

    @Test
    fun aRecordingOpensInTheRecordDetailAndAPostInThePostDetail() {
        val recording = record("rec1")
        val post = record("post1", isPublic = true)
        val activity = FeedSupport.launchHome().get()
        activity.openProfile()
        // Position 1 is the first record after the create tile; in the album that is rec1, the
        // only private recording.
        activity.profile().grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(1_500)
        assertEquals(R.id.recordDetailFragment, activity.destination())
        // The record detail receives its file through the shared view model's selectedMusic.
        assertEquals(recording, activity.templateModel().selectedMusic.value)

        activity.backHome()
        activity.openProfile()
        activity.profile().binding.clPost.performClick()
        idle(1_000)
        activity.profile().grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(1_500)
        assertEquals(R.id.postDetailFragment, activity.destination())
        // The post detail instead receives a list of items through itemsLive; here that list holds
        // only the one post.
        assertEquals(listOf(post), activity.templateModel().itemsLive.value!!.map { it.file })
    }
}
