/*
 * Serves as one Function1 callback for a TemplateFragment, branching on the integer kind fixed at
 * construction and casting its argument to whatever that branch expects. Kind 0 rebuilds the
 * category list and the template pager from loaded templates. It hands the pager adapter new
 * instances of this class with kinds 3 and 4, whose branches log and open a template. Kinds 5 and
 * 6 raise the fragment's selectedTab and pendingPrice from purchases. Every kind without its own
 * branch goes to the hot-template branch.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.R
import com.example.baseproject.common.IAPHelper.PremiumPlan
import com.example.baseproject.model.CTCategoryPager
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.screen.main.template.TemplateFragment

// Callbacks used by TemplateFragment, selected by kind.
class TemplateFragmentCallbacks(
    private val _f: TemplateFragment,
    private val _k: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        // The kind never changes after construction, so an instance always runs the same branch,
        // and p must have the type that branch casts to or the cast throws.
        when (_k) {
            0 -> { // onTemplatesLoaded: List<Template> -> Unit
                // A null list counts as empty, which still builds one pager page for the
                // all-templates label.
                val templates = p as List<Template>? ?: emptyList()
                _f.binding?.let { b ->
                    val cbPageChange = _f.leaderboardController
                    val allGen = _f.getString(R.string.all_templates)
                    // Categories keep first-seen order, skip blank names and drop exact
                    // duplicates: templates in Dance, Pop, Dance give Dance, Pop.
                    val fixedCategories = templates
                        .map { it.category }
                        .filter { it.isNotBlank() }
                        .distinct()
                    // Build dynamic category list
                    val cl = _f.leaderboardNames
                    // The fragment's list is reused, cleared and refilled on every load with the
                    // all-templates label at index 0, which is why the category adapter is given a
                    // copy rather than this list.
                    cl.clear()
                    cl.add(allGen)
                    cl.addAll(fixedCategories)
                    // Update category list adapter
                    _f.templateAdapter?.submitList(ArrayList(cl))
                    // TemplateRefresher kind 2 is queued on the category list view rather than run
                    // at once.
                    b.rcvCategory.post(TemplateRefresher(_f, b, 2))
                    // Build pager adapter
                    val pagerItems = cl.map { name ->
                        val tms = if (name == allGen) templates
                           else templates.filter { it.category.equals(name, ignoreCase = true) }
                        // The all-templates page gets every template, and other pages get the
                        // templates whose category matches the name ignoring case.
                        CTCategoryPager(name, tms)
                    }
                    val adapter = TemplatePagerAdapter(
                        pagerItems,
                        _f.getTemplateViewModel().cache,
                        TemplateFragmentCallbacks(_f, 3),
                        TemplateAction2(6, _f),
                        TemplateAction2(7, _f),
                        TemplateFragmentCallbacks(_f, 4)
                    )
                    _f.leaderboardAdapter = adapter
                    val pager = b.pagerTemplate
                    val vm = _f.getTemplateViewModel()
                    pager.adapter = adapter
                    pager.offscreenPageLimit = 3
                    // Removing the callback first keeps it registered only once when templates
                    // load again, and any exception from that removal is ignored.
                    try { pager.unregisterOnPageChangeCallback(cbPageChange) } catch (_: Exception) {}
                    pager.registerOnPageChangeCallback(cbPageChange)
                    // Restore last selected page and sync rcv
                    val selected = if (vm.lastIndex < pagerItems.size && vm.lastIndex >= 0) vm.lastIndex else 0
                    // The saved lastIndex is kept only when it is a valid page, otherwise page 0
                    // is used: lastIndex 5 with 4 pages gives 0. The pager jumps without
                    // animation, and the category list is highlighted and scrolled to match.
                    pager.setCurrentItem(selected, false)
                    _f.templateAdapter?.setSelectedPosition(selected)
                    b.rcvCategory.scrollToPosition(selected)
                }
            }
            1 -> {
                // True shows the red notification icon, and false shows the plain one.
                val show = p as Boolean?
                _f.binding?.let { b -> b.ivNoti?.setImageResource(if (show!!) R.drawable.ic_noti_red else R.drawable.ic_noti) }
            }
            2 -> {
                // The lowercased plan name forms the logged event, then the plan's enum position
                // picks the screen: 3–4 the yearly screen, 5–6 the monthly one, 7 the IAP screen
                // (through MainActivity with "icon" when the host is one), and any other position
                // only logs.
                val plan = p as PremiumPlan
                val activePayment = plan.name.lowercase()
                _f.logEventWithVersion("current_plan_$activePayment")
                when (plan.ordinal) {
                    3, 4 -> _f.navigateTo(R.id.iapUpdateYearFragment, bShowInterAds = true)
                    5, 6 -> _f.navigateTo(R.id.iapUpdateMonthFragment, bShowInterAds = true)
                    7 -> {
                        val mainAct = _f.activity as? MainActivity
                        if (mainAct != null) mainAct.navigateToIap("icon")
                        else _f.navigateTo(R.id.iapFragment, bShowInterAds = true)
                    }
                }
            }
            3 -> {
                val item = p as Template
                // Three events are logged before opening: one for this template id, one for any
                // home tap, and one chosen by whether imageCount is above 0.
                _f.logEventWithVersion("${"template_item_"}${item.id}${"_click"}")
                _f.logEventWithVersion("home_template_click")
                if (item.imageCount > 0) _f.logEventWithVersion("template_has_image_click")
                else _f.logEventWithVersion("template_no_image_click")
                _f.openTemplate(item)
            }
            4 -> {
                val item = p as Template
                _f.logEventWithVersion("template_hot_item_click")
                _f.openTemplate(item)
            }
            5 -> {
                val list = p as List<Purchase>
                if (list.isNotEmpty()) {
                    for (q in list) {
                        // Products are checked in the order yearly 3, submonth 2, weekly 1, else
                        // 0, and selectedTab only rises, so the highest tier wins: weekly then
                        // yearly from 0 ends at 3, with pendingPrice set to the yearly purchase's
                        // first product.
                        val tierToUpdate = when {
                            q.products.contains("com.hand.control.yearly")   -> 3
                            q.products.contains("com.hand.control.submonth") -> 2
                            q.products.contains("com.hand.control.weekly")   -> 1
                            else                                             -> 0
                        }
                        if (_f.selectedTab < tierToUpdate) {
                            _f.selectedTab = tierToUpdate
                            _f.pendingPrice = q.products[0]
                        }
                    }
                }
            }
            6 -> {
                val list = p as List<Purchase>
                if (list.isNotEmpty()) {
                    for (q in list) {
                        // Only a lifetime product counts here, as tier 4, above any tier from kind
                        // 5, and again only an increase updates selectedTab and pendingPrice.
                        val tierToUpdate = if (q.products.contains("com.hand.control.lifetime")) 4 else 0
                        if (_f.selectedTab < tierToUpdate) {
                            _f.selectedTab = tierToUpdate
                            _f.pendingPrice = q.products[0]
                        }
                    }
                }
            }
            else -> {
                val item = p as Template
                // When HotTemplatePlays.canPlay is true, a reward dialog is shown whose watch-ads
                // click runs open action 1 and whose go-premium click runs TemplateAction2 kind 9.
                // Otherwise the play count is raised first and the permission check is given open
                // action 0.
                if (HotTemplatePlays.canPlay(item)) {
                    val dialog = DialogReward()
                    dialog.onWatchAdsClick = TemplateOpenAction(_f, item, 1)
                    dialog.onGoPremiumClick = TemplateAction2(9, _f)
                    dialog.show(_f.childFragmentManager, "DialogReward")
                } else {
                    HotTemplatePlays.incrementPlayCount(item)
                    _f.checkAndRequestPermissions(TemplateOpenAction(_f, item, 0))
                }
            }
        }
        return Unit
    }
}
