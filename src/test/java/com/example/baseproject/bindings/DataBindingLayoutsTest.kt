/*
 * Checks that each data-bound layout inflates through DataBindingUtil into its expected generated
 * Impl class, and that bind() recovers that class from a plain inflation. It also checks that
 * every public View field of the binding holds a distinct, non-null view at the place the layout
 * puts it: by id, by binding_N tag, or as the root. A second test sets the rate dialog's rating
 * and reads which stars end up activated. Both tests inflate through one themed context and
 * inflater made per test instance. The id lookup, snake_case and child-index path helpers serve
 * the first test.
 */
package com.example.baseproject.bindings

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DataBindingLayoutsTest {
    /**
     * Inflation goes through the app theme, so attributes a layout takes from the theme resolve
     * against it rather than against the bare application context.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.Theme_App)
    /**
     * One inflater is used for the bound inflations and for the plain ones, so both trees come
     * from the same themed context.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Every data-bound layout of the app's mapper, its binding class, and the views of the fields
     * whose name is not the id they hold ("root": the layout's root, "binding_N": the view tagged
     * so). Any other view field must hold the view with the id of its own name (or its snake_case)
     * where the layout has that id.
     */
    private val layouts: List<Triple<Int, KClass<*>, Map<String, String>>> = listOf(
        Triple(R.layout.dialog_confirm, DialogConfirmBindingImpl::class, mapOf()),
        Triple(R.layout.dialog_issue, DialogIssueBindingImpl::class, mapOf("messageTitle" to "message_title")),
        Triple(R.layout.dialog_other_issue, DialogOtherIssueBindingImpl::class, mapOf("messageTitle" to "message_title",
            "issueLabel" to "llIssue1", "otherIssueInput" to "edtOtherIssue", "issueCount" to "tvCount")),
        Triple(R.layout.dialog_rate, DialogRateBindingImpl::class, mapOf("titleText" to "btn_left", "messageText" to "button_right",
            "star1" to "binding_1", "star2" to "binding_2", "star3" to "binding_3", "star4" to "binding_4", "star5" to "binding_5")),
        Triple(R.layout.dialog_rate_thank, DialogRateThankBindingImpl::class, mapOf()),
        Triple(R.layout.dialog_request, DialogRequestBindingImpl::class, mapOf()),
        Triple(R.layout.dialog_reward, DialogRewardBindingImpl::class, mapOf()),
        Triple(R.layout.item_banner_iap, ItemBannerIapBindingImpl::class, mapOf()),
        Triple(R.layout.item_banner_request_template, ItemBannerRequestTemplateBindingImpl::class, mapOf()),
        Triple(R.layout.item_category_choose_template, ItemCategoryChooseTemplateBindingImpl::class, mapOf()),
        Triple(R.layout.item_category_pager, ItemCategoryPagerBindingImpl::class, mapOf()),
        Triple(R.layout.item_choose_template, ItemChooseTemplateBindingImpl::class, mapOf()),
        Triple(R.layout.item_comment, ItemCommentBindingImpl::class, mapOf("textUsername" to "binding_1", "textContent" to "binding_2")),
        Triple(R.layout.item_create_custom_item, ItemCreateCustomItemBindingImpl::class, mapOf()),
        Triple(R.layout.item_game_type, ItemGameTypeBindingImpl::class, mapOf()),
        Triple(R.layout.item_home_trending, ItemHomeTrendingBindingImpl::class, mapOf("contentView" to "view")),
        Triple(R.layout.item_home_trending_native, ItemHomeTrendingNativeBindingImpl::class,
            mapOf("adsLayout" to "viewAds", "contentView" to "view", "viewLayout" to "root")),
        Triple(R.layout.item_music, ItemMusicBindingImpl::class, mapOf("songImage" to "img_song", "maskImage" to "img_mask",
            "playImage" to "img_play", "songName" to "song_name", "songsCl" to "root")),
        Triple(R.layout.item_notification_header, ItemNotificationHeaderBindingImpl::class, mapOf("headerText" to "root")),
        Triple(R.layout.item_notification_row, ItemNotificationRowBindingImpl::class, mapOf("root" to "root",
            "avatar" to "ivAvatar", "message" to "tvMessage", "thumbPreview" to "ivThumbPreview")),
        Triple(R.layout.item_recorded, ItemRecordedBindingImpl::class, mapOf("thumb" to "ifvThumb", "lock" to "ivLock",
            "viewCount" to "tvViewCount")),
        Triple(R.layout.item_template, ItemTemplateBindingImpl::class, mapOf("root" to "root")),
        Triple(R.layout.item_template_anime, ItemTemplateAnimeBindingImpl::class, mapOf("root" to "root")),
        Triple(R.layout.item_template_result, ItemTemplateResultBindingImpl::class, mapOf("root" to "root")),
        Triple(R.layout.item_trending_detail, ItemTrendingDetailBindingImpl::class, mapOf()),
    )

    @Test
    fun everyDataBoundLayoutInflatesToItsBindingWithEachFieldOnItsView() {
        // Each entry gives a layout id, the Impl class its binding must be, and the field-name
        // overrides for fields whose id is not their own name.
        for ((layout, bindingClass, named) in layouts) {
            // The entry name, such as "dialog_rate", labels every assertion, so a failure names
            // its layout.
            val name = context.resources.getResourceEntryName(layout)
            // There is no parent and no attaching, so the root comes back detached.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            // The runtime class must be the generated Impl, not just some ViewDataBinding.
            assertEquals(name, bindingClass.java, binding.javaClass)
            // The binding recorded on the root must be this very instance.
            assertSame(name, binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
            // bind() finds the layout from the root's tag (the mapper's LayoutMap)
            assertEquals(name, bindingClass.java, DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(layout, null, false))!!.javaClass)
            // This second inflation has no binding attached, so it gives the reference tree that
            // ids and binding_N tags are looked up in.
            val plain = inflater.inflate(layout, null, false)
            val fields = binding.javaClass.superclass.declaredFields
                .filter { Modifier.isPublic(it.modifiers) && View::class.java.isAssignableFrom(it.type) }
            val views = fields.map { field ->
                val view = field.get(binding) as View?
                val where = "$name.${field.name}"
                // No public view field may be left null after inflation.
                assertNotNull(where, view)
                // An override wins. Otherwise the field's own name is tried, then its snake_case
                // form, and the first one that is a real id present in the plain tree is kept. For
                // example, messageTitle becomes message_title. Any other value, such as "view", is
                // later matched against the view's id entry name.
                val expected = named[field.name]
                    ?: listOf(field.name, snakeCase(field.name)).firstOrNull { id(it) != 0 && plain.findViewById<View>(id(it)) != null }
                when {
                    // When no id matches, only the non-null check applies.
                    expected == null -> {}
                    // "root" requires the very root instance, not just a view with a root id.
                    expected == "root" -> assertSame(where, binding.root, view)
                    // The two inflations give different objects, so a tagged view is matched by
                    // position: the child-index path from the root in the plain tree must equal
                    // the bound view's path.
                    expected.startsWith("binding_") ->
                        assertEquals(where, pathOf(plain.findViewWithTag(expected), plain), pathOf(view!!, binding.root))
                    else -> assertEquals(where, expected, context.resources.getResourceEntryName(view!!.id))
                }
                view
            }
            // View keeps identity equality, so a smaller set means two fields point at the same
            // view.
            assertEquals("$name: two fields hold one view", views.size, views.toSet().size)
        }
    }

    @Test
    fun theRatingActivatesTheStarsUpToIt() {
        // The binding inflates with no parent, and star1–star5 are its five star views.
        val binding = DialogRateBinding.inflate(inflater)
        val stars = listOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5)
        // A rating of 3 should activate stars 1–3 and leave stars 4 and 5 off.
        binding.rating = 3
        // Changed variables only reach the views once pending bindings run, so each step flushes
        // them before reading.
        binding.executePendingBindings()
        assertEquals(listOf(true, true, true, false, false), stars.map { it.isActivated })
        binding.rating = 5
        binding.executePendingBindings()
        assertTrue(stars.all { it.isActivated })
        // A null rating must clear every star.
        binding.rating = null
        binding.executePendingBindings()
        assertFalse(stars.any { it.isActivated })
    }

    private fun id(name: String) = context.resources.getIdentifier(name, "id", context.packageName)

    /**
     * An underscore goes between a lowercase letter or digit and the uppercase letter after it,
     * then the whole name is lowercased. For example, otherIssueInput becomes other_issue_input,
     * while star1 stays star1.
     */
    private fun snakeCase(name: String) = name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

    /**
     * Returns the child indices from root down to view. For example, [0, 2] is the third child of
     * the root's first child. The result is empty when view is the root. The view must lie under
     * root, because climbing past the top ends in a failed cast.
     */
    private fun pathOf(view: View, root: View): List<Int> {
        val path = mutableListOf<Int>()
        var v = view
        // The check compares identity, since the walk must stop at this exact root object.
        while (v !== root) {
            val parent = v.parent as ViewGroup
            // Indices are prepended because the walk climbs upward, which keeps the list in
            // root-first order.
            path.add(0, parent.indexOfChild(v))
            v = parent
        }
        return path
    }
}
