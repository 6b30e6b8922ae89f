/*
 * Pages of records are shown as a pager in which each page is a two-column grid of records. Each
 * bind gives the page its own list adapter, resets the grid's scroll listeners, puts a create
 * entry before the page's records, and then posts a runnable for after layout. CallbackDispatcher,
 * PagerScrollListener and SwitchRunnable are each handed this adapter. The pages list is owned
 * here and replaced in place by updatePages.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemCategoryPagerBinding
import com.example.baseproject.model.RecordInfo
import java.io.File

class RecordPagerAdapter(
    val context: Context,
    val pages: ArrayList<List<RecordInfo>>,
    val savedScrollStates: Map<Int, Parcelable?>,
    val onCreateItemClick: ProfileClickAction,
    val onAlbumItemClick: (record: RecordInfo, pageRecords: List<RecordInfo>) -> Unit,
    val onListScrolled: (isScrolling: Boolean) -> Unit,
    val onListScrollIdle: (position: Int, isAtTop: Boolean) -> Unit,
    val onListStateChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is one pager page for each inner list in pages.
     */
    override fun getItemCount(): Int = pages.size

    @SuppressLint("NotifyDataSetChanged")
    fun updatePages(newPages: List<List<RecordInfo>>) {
        // The list passed to the constructor is cleared and refilled, not swapped for a new one,
        // and then every page is rebound.
        pages.clear()
        pages.addAll(newPages)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemCategoryPagerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryPagerViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This cast holds because onCreateViewHolder only returns CategoryPagerViewHolder.
        val viewHolder = holder as CategoryPagerViewHolder

        // Get page data
        val pageItems = if (position in pages.indices) pages[position] else emptyList()

        // Show/hide empty view
        viewHolder.binding.apply {
            // The empty view stays hidden even for a page with no records, because the create
            // entry still fills the grid.
            llNoData.visibility = View.GONE
            rcvTemplate.visibility = View.VISIBLE
        }

        // Setup adapter and data for RecyclerView
        val recyclerView = viewHolder.binding.rcvTemplate
        recyclerView.layoutManager =
            GridLayoutManager(context, 2)

        // A new adapter on each bind means a recycled holder never keeps another page's list.
        val recordListAdapter = RecordListAdapter(
            onCreateItemClick,
            CallbackDispatcher(this@RecordPagerAdapter, pageItems, 17),
            MultiFunction(17)
        )

        recyclerView.adapter = recordListAdapter

        // Clear existing listeners to avoid duplicate listeners
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(PagerScrollListener(viewHolder, this@RecordPagerAdapter))

        // Prepend the create item to the page's records
        val additionalItem = RecordInfo(File(""), false, "CREATE_CUSTOM_ITEM")
        // For a page of 3 records the grid gets 4 items, with the create entry at index 0 and
        // every record shifted by one.
        val finalListData = mutableListOf<RecordInfo>()
        finalListData.add(additionalItem)
        finalListData.addAll(pageItems)
        recordListAdapter.submitList(finalListData)

        // Posting runs the switch after the grid has had a chance to lay out the submitted list.
        recyclerView.post(SwitchRunnable(viewHolder, this@RecordPagerAdapter, 28))
    }

}
