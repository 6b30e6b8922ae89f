package app.core

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemCategoryPagerBinding

/**
 * One page of the template tab's pager ([TemplatePagerAdapter]): a two-column grid of the
 * category's templates, with the IAP and "request a template" banners across both columns
 * ([BannerSpanSizeLookup]). An anime page lists its templates in [animeAdapter], the others in
 * [templateAdapter]; the pages share one pool of recycled rows.
 */
class TemplatePageViewHolder(
    val binding: ItemCategoryPagerBinding,
    recycledPool: RecyclerView.RecycledViewPool,
    itemClick: TemplateFragmentCallbacks,
    bannerClick: TemplateAction2,
    onRequestBannerClick: TemplateAction2,
    pagerClick: TemplateFragmentCallbacks
) : RecyclerView.ViewHolder(binding.root) {

    val templateAdapter = TemplateListAdapter(itemClick, bannerClick, onRequestBannerClick, pagerClick, false)
    val animeAdapter = TemplateListAdapter(itemClick, bannerClick, onRequestBannerClick, pagerClick, true)

    val linearLayoutManager = GridLayoutManager(binding.root.context, 2).apply {
        spanSizeLookup = BannerSpanSizeLookup(templateAdapter)
    }

    init {
        binding.rcvTemplate.setRecycledViewPool(recycledPool)
    }
}
