/*
 * Shows one page per entry in data, each a two-column grid of templates. onBindViewHolder builds a
 * new CategoryGridAdapter for the page, attaches it to the page's RecyclerView and submits that
 * page's template list. Clicks on any grid cell are passed straight to itemClick.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemCategoryPagerBinding
import com.example.baseproject.model.CTCategoryPager
import com.example.baseproject.model.Template

class CategoryPagerAdapter(
    private val activity: FragmentActivity,
    val data: List<Any>,
    val itemClick: (callback: Template) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Refers only to the grid adapter from the latest bind; each page's RecyclerView keeps its own
     * adapter instance.
     */
    private var gridAdapter: CategoryGridAdapter? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemCategoryPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryPagerViewHolder(binding)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns CategoryPagerViewHolder.
        val viewHolder = holder as CategoryPagerViewHolder
        gridAdapter = CategoryGridAdapter { itemClick.invoke(it) }
        with(viewHolder.binding) {
            rcvTemplate.adapter = gridAdapter
            rcvTemplate.layoutManager = GridLayoutManager(rcvTemplate.context, 2)
        }
        // Every element of data must be a CTCategoryPager, or this cast throws ClassCastException.
        gridAdapter?.submitList((data[position] as CTCategoryPager).data)
    }


}
