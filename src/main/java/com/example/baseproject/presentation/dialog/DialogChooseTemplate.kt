/*
 * A full-screen, bottom-anchored dialog that lets the user pick a template from a pager with one
 * page per category, next to a category list. The two tabs filter templates by imageCount.
 * initView reads the starting tab and category from the arguments. It calls selectTab, which runs
 * setupPager to rebuild categories, the pager pages and the category list from the current
 * templatesLiveData value. categories is shared state: page i and list position i both belong to
 * categories[i]. onTemplateSelected dismisses the dialog, then navigates through the parent
 * fragment when there is one, or through this dialog.
 */
package com.example.baseproject.presentation.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.CallbackDispatcher2
import app.core.CategoryChooseAdapter
import app.core.CategoryPagerAdapter
import app.core.ChooseTemplateClickHandler
import app.core.NoOpClickListener
import core.PostRunnable
import core.SheetTouchListener
import app.core.TabPageChangeCallback
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.DialogChooseTemplateBinding
import com.example.baseproject.model.CTCategoryPager
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.sdk.android_xcore.common.setSingleClick

class DialogChooseTemplate :BaseDialogFragment<DialogChooseTemplateBinding>(DialogChooseTemplateBinding::inflate)  {


    /**
     * Tab 0 keeps templates with imageCount == 0 and tab 1 keeps those with imageCount > 0. Any
     * other value keeps every template. setupPager reads this value, so it must be set before the
     * pager is rebuilt.
     */
    var currentTab = 0

    val templateViewModel: TemplateViewModel by activityViewModels()
    val mainViewModel: MainViewModel by activityViewModels()


    var lastTouchOffset = 0
    var dragStartY = 0f
    var dragStartX = 0f


    /**
     * The first entry is always "All", and setupPager refills the list in place.
     */
    val categories = arrayListOf("All")

    var pagerAdapter: CategoryPagerAdapter? = null

    val pageChangeCallback = TabPageChangeCallback(this)
    var categoryAdapter: CategoryChooseAdapter? = null


    var introShown = false
    /**
     * Trimmed, lowercased comparison key, so " Anime" and "anime" both give "anime".
     */
    fun normalize(s: String) = s.trim().lowercase()


    override fun getTheme(): Int {
        return R.style.DialogSlideUpTheme
    }


    override fun loadData() {
        mainViewModel.templatesLiveData.observe(this, ChooseTemplateClickHandler(this, 0)::invoke)

    }

    override fun DialogChooseTemplateBinding.bindView() {
       tabImage.setSingleClick { selectTab(this, 1) }
        tabText.setSingleClick { selectTab(this, 0) }
        // dismissAllowingStateLoss also works after the host's state has been saved, where dismiss
        // would throw.
        dimView.setSingleClick { dismissAllowingStateLoss() }
        val noOpListener= NoOpClickListener()
        sheetContainer.setOnClickListener(noOpListener)
    }

    override fun DialogChooseTemplateBinding.initView() {

        // With no arguments or no key, the dialog starts on tab 0.
        val initialTab = arguments?.getInt("arg_initial_tab", 0) ?: 0
        val initialCategory = arguments?.getString("arg_initial_category")
        currentTab = initialTab

        // The adapter is created before setupPager runs, so setupPager's submitList reaches it.
        categoryAdapter = CategoryChooseAdapter(CallbackDispatcher2(this@DialogChooseTemplate, this,5)::invoke)
        rcvCategories.adapter = categoryAdapter
        // Submits a copy, so the later clear and addAll on categories cannot change the list the
        // adapter holds.
        categoryAdapter?.submitList(ArrayList(categories))

        setupPager(this)

        // Builds the pager for the chosen tab and resets it to "All". The category lookup below
        // must run after this, because the categories for this tab only exist now.
        selectTab(this, currentTab)


        if (!initialCategory.isNullOrBlank()) {

            val target = normalize(initialCategory)
            // Returns -1 when no category matches, for example when the argument names a category
            // missing from this tab, and then the pager stays on "All".
            val idx = categories.indexOfFirst { normalize(it) == target }
            if (idx >= 0) {
                // Posted so it runs on a later pass of the message loop, after the freshly set
                // adapters have gone through layout.
                rcvCategories.post {
                    // The page index equals idx because the pages are built in categories order.
                    // false jumps to the page without a smooth scroll.
                    pagerTemplate.setCurrentItem(idx, false)
                    categoryAdapter?.setSelectedPosition(idx)
                    (rcvCategories.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(idx, 0)
                }
            }
        }



        sheetContainer.post(PostRunnable(this@DialogChooseTemplate, this, 1))


        icTab.setOnTouchListener(SheetTouchListener(this@DialogChooseTemplate, this, 0))

        if (!introShown) {
            // Posted to the same view after the runnable with code 1, so it runs after that one.
            sheetContainer.post(PostRunnable(this@DialogChooseTemplate, this, 0))

        }
    }



    /**
     * A null templates value gives an empty filter result, leaving only an empty "All" page. For
     * example, categories "Anime", "anime " and "Circle" give "All", "Anime", "Circle", because
     * distinctBy keeps the first spelling it sees.
     */
    fun setupPager(binding: DialogChooseTemplateBinding) {
        // filter templates trước
        val filtered = mainViewModel.templatesLiveData.value?.filter {
            when (currentTab) {
                0 -> it.imageCount == 0
                1 -> it.imageCount > 0
                else -> true
            }
        } ?: emptyList()

        // build categories (normalize + distinct giữ format đẹp)
        val normalized = filtered.map { it.category.trim() }
        // "All" is prepended outside distinctBy. A template whose category normalizes to "all"
        // therefore adds a second entry, and that page also gets the whole filtered list.
        val distinctCats = listOf("All") + normalized.distinctBy { normalize(it) }

        categories.clear()
        categories.addAll(distinctCats)
        categoryAdapter?.submitList(ArrayList(categories))

        // build pages
        val cats = categories.map { tab ->
            val tabKey = normalize(tab)
            val pageList = if (tabKey == normalize("All")) filtered
            else filtered.filter { normalize(it.category) == tabKey }

            CTCategoryPager(tab, pageList)
        }

        pagerAdapter = CategoryPagerAdapter(
            requireActivity(),
            cats,
            ChooseTemplateClickHandler(this, 1)::invoke
        )
        binding.pagerTemplate.adapter = pagerAdapter

        try {
            // Removing the callback first keeps exactly one registration, even though setupPager
            // runs on every tab change.
            binding.pagerTemplate.unregisterOnPageChangeCallback(pageChangeCallback)
        } catch (e: Exception) {
            // Callback chưa được đăng ký
        }
        binding.pagerTemplate.registerOnPageChangeCallback(pageChangeCallback)


        // Every rebuild starts on the "All" page.
        binding.pagerTemplate.setCurrentItem(0, false)
    }



    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // The window fills the screen with no background of its own, so only the layout's
            // views are visible, and the content is anchored to the bottom.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            it.setGravity(Gravity.BOTTOM)
        }
    }


    fun selectTab(binding: DialogChooseTemplateBinding, tab: Int) = with(binding) {
        currentTab = tab
        tabText.setTextColor(Color.parseColor(if (currentTab == 0) "#FFFFFF" else "#B9BEC9"))
        tabText.setBackgroundResource(if (currentTab == 0) R.drawable.bg_glow_green_bottom_line else R.color.transparent)
        tabImage.setTextColor(Color.parseColor(if (currentTab == 1) "#FFFFFF" else "#B9BEC9"))
        tabImage.setBackgroundResource(if (currentTab == 1) R.drawable.bg_glow_green_bottom_line else R.color.transparent)
        // Each tab switch rebuilds the categories and pages for the new filter, which is why
        // currentTab is assigned first.
        setupPager(this)
        // Keeps the highlighted category in step with setupPager's jump to page 0.
        categoryAdapter?.setSelectedPosition(0)
        rcvCategories.scrollToPosition(0)
    }


    fun onTemplateSelected(template: Template) {

        dismissAllowingStateLoss()

        // The types "circle", "anime" and "default" map through the template id. Every other type
        // goes to the image gallery.
        val navActionId = when (template.type) {
            "circle", "anime", "default" -> {
                BaseFragment.getTemplateFragmentId(template.id)
            }
            // Các loại khác
            else -> R.id.imageGalleryFragment
        }

        // The dialog is dismissed before navigating, but the navigation still goes through the
        // parent fragment when it is a BaseTemplateRecordFragment.
        val recordFragment = parentFragment as? BaseTemplateRecordFragment
        if (recordFragment != null) {
            recordFragment.navigateTo(
                fragmentId = navActionId
            )
        } else {
            navigateTo(navActionId)
        }
    }

    /** Goes to destinationId through the host screen's navigation, or this dialog's own. */
    fun navigateTo(destinationId: Int) {
        val host = parentFragment as? BaseFragment<*>
        if (host != null) host.navigateTo(destinationId) else findNavController().navigate(destinationId)
    }
}
