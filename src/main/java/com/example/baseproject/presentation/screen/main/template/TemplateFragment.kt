/*
 * Runs the template screen: it wires click targets to integer-coded TemplateAction2 actions, fills
 * a horizontal category list, and shows a three-entry leaderboard whose names and avatars load on
 * the IO dispatcher. Template and leaderboard data are observed for the life of the view. A chosen
 * template is routed to a dialog or to a permission request. The priceUpdate extension functions
 * push pricing phase text into leaderboardAdapter through updatePriceText.
 */
package com.example.baseproject.presentation.screen.main.template

import android.graphics.BitmapFactory
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentTemplateBinding
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.dialog.AnimeTemplateDialog
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.AvatarLoader
import app.core.CallbackDispatcher2
import app.core.CallbackWrapper
import app.core.CategoryChooseAdapter
import app.core.TemplatePagerAdapter
import app.core.CommonUtils2
import app.core.HotTemplatePlays
import app.core.LambdaDispatcher
import app.core.LeaderboardEntry
import app.core.LeaderboardViewModel
import app.core.ObserverAdapter
import app.core.PremiumDialog
import app.core.TaskInvoker
import app.core.TaskRunner2
import app.core.TemplateAction2
import app.core.TemplateOpenAction
import app.core.TemplateFragmentCallbacks
import app.core.TemplatePageChangeListener
import app.core.TemplateRefresher
import app.core.TemplateViewModel
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.BillingManager

class TemplateFragment :
    BaseFragment<FragmentTemplateBinding>(FragmentTemplateBinding::inflate) {

    /**
     * These lists are added to a Stack<() -> Unit>, so TemplateAction2 is a no-argument function;
     * the actions differ only by their integer.
     */
    val primaryActions = arrayListOf<TemplateAction2>(
        TemplateAction2(0, this@TemplateFragment),
        TemplateAction2(4, this@TemplateFragment),
        TemplateAction2(8, this@TemplateFragment)
    )
    val secondaryActions = arrayListOf<TemplateAction2>(
        TemplateAction2(11, this@TemplateFragment),
        TemplateAction2(13, this@TemplateFragment),
        TemplateAction2(14, this@TemplateFragment),
        TemplateAction2(15, this@TemplateFragment)
    )

    /**
     * addAll pushes in list order, so the last action is on top: pop() yields the action built
     * with 15, then 14, 13, 11. The stacks hold the same instances as the lists.
     */
    val secondaryStack = Stack<() -> Unit>().apply {
        addAll(secondaryActions)
    }

    val primaryStack = Stack<() -> Unit>().apply {
        addAll(primaryActions)
    }

    var selectedTab = 0
    /**
     * While null, updatePriceText does nothing and the prices it receives are dropped.
     */
    var leaderboardAdapter: TemplatePagerAdapter? = null
    var templateAdapter: CategoryChooseAdapter? = null
    var pendingPrice: String? = null

    /**
     * Writes both strings onto the adapter and redraws every item; the priceUpdate functions pass
     * an empty price when only one phase exists.
     */
    fun updatePriceText(price: String, cancel: String) {
        leaderboardAdapter?.apply {
            this.price = price
            this.cancel = cancel
            notifyDataSetChanged()
        }
    }


    override fun FragmentTemplateBinding.initView2() {
        binding.includeLeaderboard.apply {
            tvNameTop1.isSelected = true
            tvNameTop2.isSelected = true
            tvNameTop3.isSelected = true
        }

        // Each click target gets its own action code: 16, 17 and 18 for the icons, 1, 2 and 3 for
        // the leaderboard views.
        binding.ivNoti.setSingleClick(TemplateAction2(16, this@TemplateFragment))
        binding.ivTutorial.setSingleClick(
            TemplateAction2(17, this@TemplateFragment)
        )
        binding.ivPremium.setSingleClick(
            TemplateAction2(18, this@TemplateFragment)
        )
        binding.includeLeaderboard.root.setSingleClick(
            TemplateAction2(1, this@TemplateFragment)
        )
        binding.includeLeaderboard.tvLeaderboardViewAll.setSingleClick(
            TemplateAction2(2, this@TemplateFragment)
        )
        binding.includeLeaderboardSmall.root.setSingleClick(
            TemplateAction2(3, this@TemplateFragment)
        )
    }

    override fun initData() {
        // Both observers are tied to viewLifecycleOwner, so they detach when the view is
        // destroyed; their callbacks differ only by index 0 or 1.
        getViewModel().templatesLiveData.observe(viewLifecycleOwner, ObserverAdapter(7,TemplateFragmentCallbacks(this@TemplateFragment,0)))
        leaderboardViewModel.leaderboard.observe(viewLifecycleOwner, ObserverAdapter(7, TemplateFragmentCallbacks(this@TemplateFragment,1)))
    }

    /**
     * activityViewModels shares these instances with other fragments of the same activity, so
     * their state outlives this view.
     */
    private val viewModel: TemplateViewModel by activityViewModels()
    private val leaderboardViewModel: LeaderboardViewModel by activityViewModels()
    val leaderboardNames = ArrayList<String>()

    val leaderboardController = TemplatePageChangeListener(this@TemplateFragment)

    override fun onDestroyView() {
        // Captures each layout manager's scroll state into scrollStates; since the adapter is a
        // fragment field, the saved states survive into the next view.
        leaderboardAdapter?.let { adapter ->
            for (entry in adapter.layoutManagerStates) {
                adapter.scrollStates[entry.key] = entry.value?.onSaveInstanceState()
            }
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as? HomeFragment)?.selectTab(1)

        binding?.apply {
            val callback = LambdaDispatcher(this,25)
            val manager = BillingManager.instance
            // "subs" is the Play Billing product type for subscriptions; the query runs only while
            // binding is non-null.
            manager.queryPurchases("subs", CallbackWrapper(0,callback))

        }
        // A missing preferences object or any read error counts as ads not removed, so both screen
        // events are still logged.
        val isRemoveAds = try {
            PreferenceHelper.getInstance().preferences
                ?.getBoolean("IS_REMOVE_ADS", false) ?: false
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
            false
        }
        if (!isRemoveAds) {
            logEventWithVersion("iap_screen")
            logEventWithVersion("iap_screen_bn")
        }
    }

    override fun FragmentTemplateBinding.onViewBound() {
        leaderboardNames.clear()
        // Reset on every bind, so a recreated view starts again from exactly one label instead of
        // duplicating it.
        leaderboardNames.add(getString(R.string.all_templates))
        binding.rcvCategory.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
        }
        templateAdapter = CategoryChooseAdapter(
            CallbackDispatcher2(this@TemplateFragment,binding,10)::invoke
        )
        binding.rcvCategory.adapter = templateAdapter
        // A copy is submitted, so later edits to leaderboardNames do not change the list the
        // adapter holds.
        templateAdapter?.submitList(ArrayList(leaderboardNames))
        binding.rcvCategory.post(TemplateRefresher(this@TemplateFragment,binding,1))

        val ctx = requireContext()
        // Runs in the view's lifecycle scope, so leaving the screen cancels it; view writes happen
        // on the main dispatcher between the IO blocks.
        viewLifecycleOwner.lifecycleScope.launch {
            val assets = withContext(Dispatchers.IO) { AvatarLoader.randomNames(ctx, 3) }
            val levels = listOf(121, 120, 120)
            // Names fall back per rank: if only one name loads, rank 1 shows it while ranks 2 and
            // 3 show Xavier and Elena. Levels are fixed at 121, 120, 120.
            val entries = listOf(
                LeaderboardEntry(
                    binding.includeLeaderboard.ivProfileTop1, binding.includeLeaderboard.tvNameTop1,
                    binding.includeLeaderboard.tvLevelTop1, binding.includeLeaderboardSmall.ivProfileTop1Small,
                    assets.getOrNull(0) ?: "Nova_Art", 1, levels[0]
                ),
                LeaderboardEntry(
                    binding.includeLeaderboard.ivProfileTop2, binding.includeLeaderboard.tvNameTop2,
                    binding.includeLeaderboard.tvLevelTop2, binding.includeLeaderboardSmall.ivProfileTop2Small,
                    assets.getOrNull(1) ?: "Xavier", 2, levels[1]
                ),
                LeaderboardEntry(
                    binding.includeLeaderboard.ivProfileTop3, binding.includeLeaderboard.tvNameTop3,
                    binding.includeLeaderboard.tvLevelTop3, binding.includeLeaderboardSmall.ivProfileTop3Small,
                    assets.getOrNull(2) ?: "Elena", 3, levels[2]
                )
            )
            entries.forEach { e ->
                e.nameView.text = e.name
                e.levelView.text = e.level.toString()
                val path = AvatarLoader.assetPath(e.rank, e.name)
                // Avatar is decoded from the bundled assets; a missing file leaves the image empty
                val bmp = withContext(Dispatchers.IO) {
                    try { ctx.assets.open(path).use { BitmapFactory.decodeStream(it) } } catch (_: Exception) { null }
                }
                // The one decoded bitmap is shared by the large and small leaderboard views.
                e.profile.setImageBitmap(bmp)
                e.smallProfile.setImageBitmap(bmp)
            }
        }

        view?.postDelayed(TaskRunner2(this@TemplateFragment,5), 300)
        binding.ivPremium.post(TemplateRefresher(this@TemplateFragment,binding,0))
    }

    override fun showInterAd() {
        activity?.let { act ->
            PremiumDialog(act, TaskInvoker(act,3)).show()
        }
    }

    fun getTemplateViewModel() = viewModel

    fun openTemplate(template: Template) {
        // Case-insensitive, so "Anime" and "anime" both open AnimeTemplateDialog before any
        // play-count check.
        if (template.category.equals("Anime", ignoreCase = true)) {
            val dialog = AnimeTemplateDialog()
            dialog.arguments = bundleOf("arg_template_json" to Gson().toJson(template))
            dialog.listener = TemplateFragmentCallbacks(this@TemplateFragment,7)
            dialog.show(childFragmentManager, "AnimeTemplateDialog")
        } else if (HotTemplatePlays.canPlay(template)) {
            val dialogReward = DialogReward()
            dialogReward.onWatchAdsClick = TemplateOpenAction(this@TemplateFragment,template,1)
            dialogReward.onGoPremiumClick  = TemplateAction2(9, this@TemplateFragment)
            dialogReward.show(childFragmentManager, "DialogReward")
        } else {
            // The count is raised before the permission request, whatever its outcome.
            HotTemplatePlays.incrementPlayCount(template)
            checkAndRequestPermissions(
                TemplateOpenAction(this@TemplateFragment,template,0)
            )
        }
    }

    fun showToast(msg: String) {
        CommonUtils2.showToast(1, msg)
    }

    fun openLeaderboard() {
        logEventWithVersion("template_leaderboard_click")
        navigateTo(R.id.leaderboardFragment)
    }
}
