/*
 * A screen that browses templates split into two tabs, templates without images and templates with
 * images, and into category pages shown in a ViewPager2 next to a category strip. updatePager
 * rebuilds the category list and the pager from mainViewModel.templatesLiveData whenever the tab
 * changes or new templates arrive. The shared categories list keeps strip positions and pager
 * pages aligned. Arguments can preselect a tab and a category, and choosing a template stores it
 * and its default track in TemplateViewModel before navigating.
 */
package com.example.baseproject.presentation.screen.choose_template

import android.graphics.Color
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.core.CategoryChooseAdapter
import app.core.CategoryPagerAdapter
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentChooseTemplateBinding
import com.example.baseproject.model.CTCategoryPager
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick

class ChooseTemplateFragment :
    BaseFragment<FragmentChooseTemplateBinding>(FragmentChooseTemplateBinding::inflate) {
    private val viewModel: TemplateViewModel by activityViewModels()

    private var tabAdapter: CategoryChooseAdapter? = null
    var pagerAdapter: CategoryPagerAdapter? = null

    private var selectedTab = 0 // 0 = templates without images, 1 = templates with images

    /**
     * Index 0 is "All", and each index matches the pager page at the same position.
     */
    private val categories = arrayListOf("All")

    /**
     * This callback keeps the strip's highlight and scroll in step with swipes on the pager.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabAdapter?.setSelectedPosition(position)
            binding?.rcvCategories?.smoothScrollToPosition(position)
        }
    }

    override fun FragmentChooseTemplateBinding.onViewBound() {
        (activity as? MainActivity)?.showHomeAdsIfReady()

        // When there are no arguments or no tab entry, the screen opens on tab 0.
        val incomingInitialTab = arguments?.getInt(ARG_INITIAL_TAB, 0) ?: 0
        val incomingInitialCategory = arguments?.getString(ARG_INITIAL_CATEGORY)

        selectedTab = incomingInitialTab

        tabAdapter = CategoryChooseAdapter { pos, _ ->
            pagerTemplate.setCurrentItem(pos, true)
            tabAdapter?.setSelectedPosition(pos)
        }
        rcvCategories.adapter = tabAdapter
        // A fresh ArrayList is passed so the adapter never holds the list that updatePager clears
        // and refills.
        tabAdapter?.submitList(ArrayList(categories))

        updatePager()
        // selectTab rebuilds the pager again and resets the strip to "All".
        selectTab(this, selectedTab)

        // The category is matched ignoring case and surrounding spaces, so " Funny " finds
        // "funny". If templates haven't loaded yet, only "All" exists, idx is -1 and the screen
        // stays on "All". The selection is posted so it runs after the current layout pass.
        if (!incomingInitialCategory.isNullOrBlank()) {
            val targetNorm = normalize(incomingInitialCategory)
            val idx = categories.indexOfFirst { normalize(it) == targetNorm }
            if (idx >= 0) rcvCategories.post { selectCategory(this, idx) }
        }
    }

    override fun initData() {
        // Each new template list rebuilds the pages and reapplies the current tab.
        mainViewModel.templatesLiveData.observe(viewLifecycleOwner, ::onTemplateResult)
    }

    override fun FragmentChooseTemplateBinding.initView2() {
        tabImage.setSingleClick { selectTab(this, 1) }
        tabText.setSingleClick { selectTab(this, 0) }
        btnBack.setSingleClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * The rebuild reads mainViewModel.templatesLiveData directly, not the templates argument.
     */
    private fun onTemplateResult(templates: Iterable<Template>) {
        updatePager()
        binding?.let { selectTab(it, selectedTab) }
    }

    /**
     * This recolours both tabs, rebuilds the pager for the chosen tab and returns the strip to
     * "All".
     */
    private fun selectTab(binding: FragmentChooseTemplateBinding, tab: Int) {
        selectedTab = tab

        binding.apply {
            tabText.setTextColor(Color.parseColor(if (tab == 0) "#FFFFFF" else "#B9BEC9"))
            tabText.setBackgroundResource(
                if (selectedTab == 0) R.drawable.bg_glow_green_bottom_line
                else R.color.transparent
            )

            tabImage.setTextColor(Color.parseColor(if (selectedTab == 1) "#FFFFFF" else "#B9BEC9"))
            tabImage.setBackgroundResource(
                if (selectedTab == 1) R.drawable.bg_glow_green_bottom_line
                else R.color.transparent
            )
        }

        updatePager()
        // Switching tabs always resets the strip's selection and scroll to the first category.
        tabAdapter?.setSelectedPosition(0)
        binding.rcvCategories.scrollToPosition(0)
    }

    private fun selectCategory(binding: FragmentChooseTemplateBinding, pos: Int) {
        tabAdapter?.setSelectedPosition(pos)
        binding.pagerTemplate.setCurrentItem(pos, false)
        binding.rcvCategories.smoothScrollToPosition(pos)
    }

    private fun updatePager() {
        // Tab 0 keeps templates with imageCount 0 and tab 1 those with more than 0. Any other
        // value keeps them all, and a null LiveData value gives an empty list.
        val tabTemplates = mainViewModel.templatesLiveData.value?.filter { template ->
            when (selectedTab) {
                0 -> template.imageCount == 0
                1 -> template.imageCount > 0
                else -> true
            }
        }.orEmpty()

        // Duplicates are compared after normalizing and the first spelling is kept, so "Love" and
        // "love " give one entry, "Love".
        val cleanCategories = tabTemplates
            .map { it.category.trim() }
            .distinctBy { normalize(it) }
            .toMutableList()

        // The list is changed in place because categories is a val that both the strip and the
        // pager indices rely on.
        categories.clear()
        categories += "All"
        categories += cleanCategories

        tabAdapter?.submitList(ArrayList(categories))

        // The "All" page gets every template of the tab, and each other page gets the templates
        // whose normalized category equals its own.
        val pagerItems = categories.map { cat ->
            val categoryTemplates = if (normalize(cat) == normalize("All")) {
                tabTemplates
            } else {
                tabTemplates.filter { normalize(it.category) == normalize(cat) }
            }

            CTCategoryPager(cat, categoryTemplates)
        }

        // A new adapter is built on every rebuild, and a template click on any page goes to
        // openTemplate.
        pagerAdapter = CategoryPagerAdapter(
            requireActivity(),
            pagerItems,
        ) { template ->
            openTemplate(template)
        }

        // binding is null once the view is destroyed, and then the pager is left untouched.
        binding?.let { b ->
            b.pagerTemplate.adapter = pagerAdapter
            // Unregistering first stops the same callback from being added again on each rebuild.
            try {
                b.pagerTemplate.unregisterOnPageChangeCallback(pageChangeCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            b.pagerTemplate.registerOnPageChangeCallback(pageChangeCallback)

            b.pagerTemplate.setCurrentItem(0, false)
        }
    }

    private fun openTemplate(template: Template) {
        // The picked template becomes the one to record, with its default track (as the templates
        // tab does in TemplateOpenAction).
        viewModel.musicDataEvents.value = template
        // The default track is found by id among the loaded tracks. If it is missing or the tracks
        // aren't loaded, an empty MusicData is stored instead.
        val music = mainViewModel.homeTrendingData.value?.firstOrNull { it.id == template.defaultMusicId }
        viewModel.setMusicData(music ?: MusicData("", "", false, "", ""))
        val isSpecialType =
            template.type == "anime" || template.type == "circle" || template.type == "default"

        // The types anime, circle and default go to the fragment that getTemplateFragmentId
        // returns for the template id. All other types go to the image gallery.
        val targetId = if (isSpecialType) {
            getTemplateFragmentId(template.id)
        } else {
            R.id.imageGalleryFragment
        }
        navigateTo(targetId, true, true)
    }


    /**
     * For example, " Funny " becomes "funny". Kotlin's lowercase() does not depend on the device
     * locale.
     */
    private fun normalize(s: String) = s.trim().lowercase()

    companion object {
        // onViewBound reads these keys to choose the starting tab and category.
        const val ARG_INITIAL_TAB = "arg_initial_tab"
        const val ARG_INITIAL_CATEGORY = "arg_initial_category"
    }
}
