/*
 * Drives a pager whose pages each hold a nested template list. Binding picks the anime or template
 * adapter from the holder by page name, pushes the banner texts, then submits the page data with
 * an IAP banner (unless ads are removed) and a request banner inserted. Attach and detach keep
 * per-position scroll state in the shared scrollStates map, so a page attached again restores its
 * scroll. All page holders get one shared recycled view pool.
 */
package app.core

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemCategoryPagerBinding
import com.example.baseproject.model.CTCategoryPager
import com.example.baseproject.model.Template
import com.sdk.android_xcore.utils.PreferenceHelper

class TemplatePagerAdapter(
    val pages: List<CTCategoryPager>,
    val scrollStates: LinkedHashMap<Int, Parcelable?>,
    private val itemClick: TemplateFragmentCallbacks,
    private val bannerClick: TemplateAction2,
    private val onRequestBannerClick: TemplateAction2,
    private val pagerClick: TemplateFragmentCallbacks
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copied into the nested adapter's bannerTitle at bind time.
     */
    var price: String = ""

    /**
     * Copied into the nested adapter's bannerSubtitle at bind time.
     */
    var cancel: String = ""
    /**
     * Passed to every page holder; up to 20 recycled views of type 0 are kept.
     */
    private val recycledPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 20)
    }
    /**
     * Maps attached positions to their current layout manager; entries are dropped on detach.
     */
    val layoutManagerStates = LinkedHashMap<Int, RecyclerView.LayoutManager?>()

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TemplatePageViewHolder holders.
        holder as TemplatePageViewHolder
        val pager = pages[position]
        val price = this.price
        val cancel = this.cancel

        val isAnime = pager.name.equals("anime", ignoreCase = true)
        val adapter = if (isAnime) holder.animeAdapter else holder.templateAdapter
        val binding = holder.binding

        // Anime pages get a fresh vertical LinearLayoutManager on each bind, other pages reuse the
        // holder's manager.
        val layoutManager = if (isAnime) {
            LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)
        } else {
            holder.linearLayoutManager
        }

        binding.rcvTemplate.apply {
            this.layoutManager = layoutManager
            if (this.adapter != adapter) {
                this.adapter = adapter
            }
        }

        adapter.bannerTitle = price
        adapter.bannerSubtitle = cancel
        // indexOfFirst returns -1 when absent, which equals NO_POSITION, so the refresh is skipped
        // if the current list has no banner row.
        val idx = adapter.currentList.indexOfFirst { it.type == "banner" }
        if (idx != RecyclerView.NO_POSITION) adapter.notifyItemChanged(idx)

        val list = pager.data.toMutableList()
        // A missing preferences object or any exception counts as ads not removed, so the IAP
        // banner is inserted.
        val isRemoveAds = try {
            PreferenceHelper.getInstance().preferences?.getBoolean(
                "IS_REMOVE_ADS", false
            ) ?: false
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
            false
        }
        if (!isRemoveAds) {
            // Insert IAP banner at position 2 (third row) if possible
            val iapBanner = Template(
                "banner_iap", "Banner IAP", "", null, "", "banner", "", 0, "",
                emptyList(), emptyList()
            )
            // Index 2 when the list has more than two items, else appended: a one-item list gets
            // the banner at index 1.
            val iapIndex = if (list.size > 2) 2 else list.size
            list.add(iapIndex, iapBanner)
        }
        val requestBanner = Template(
            "banner_request_template", "Request Template", "", null, "", "banner_request", "", 0, "",
            emptyList(), emptyList()
        )
        // Insert request banner at position 7 (6 when ads are removed) if possible
        val secondBannerIndex = if (!isRemoveAds) 7 else 6
        // Ten items plus the IAP banner make 11, so the request banner lands at 7; with ads
        // removed and 4 items it is appended at 4.
        val secondIndex = if (list.size > secondBannerIndex) secondBannerIndex else list.size
        list.add(secondIndex, requestBanner)
        adapter.submitList(list)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemCategoryPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return TemplatePageViewHolder(
            binding,
            recycledPool,
            itemClick,
            bannerClick,
            onRequestBannerClick,
            pagerClick
        )
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as TemplatePageViewHolder
        super.onViewAttachedToWindow(holder)
        // NO_POSITION means the holder is not bound to a position, so no state is read or written.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val binding = holder.binding
        val manager = binding.rcvTemplate.layoutManager
        manager?.let {
            layoutManagerStates[position] = manager
        }
        // Restores the scroll state saved on detach for this position, if one exists.
        val savedState = scrollStates[position]
        savedState?.let { binding.rcvTemplate.layoutManager?.onRestoreInstanceState(it) }

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as TemplatePageViewHolder
        super.onViewDetachedFromWindow(holder)
        val position = holder.bindingAdapterPosition

        if (position == RecyclerView.NO_POSITION) return
        val binding = holder.binding
        val manager = binding.rcvTemplate.layoutManager
        // The saved state may be null and is stored anyway, overwriting any earlier entry for this
        // position.
        val saved = manager?.onSaveInstanceState()

        scrollStates[position] = saved
        layoutManagerStates.remove(position)

    }
}
