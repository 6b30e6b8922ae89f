/*
 * Lists fonts, showing each row in its own asset typeface, with the row at selectedIndex
 * highlighted. Clicking a row moves the highlight by refreshing the old and new rows, then passes
 * that font item to the callback.
 */
package app.core

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemFontBinding
import com.example.baseproject.model.FontItem
import com.sdk.android_xcore.common.setSingleClick

class FontListAdapter(
    private val fonts: List<FontItem>,
    val onClick: CustomTemplateCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first row is highlighted before any click; onBindViewHolder compares it
     * with the bound position.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int = fonts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemFontBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FontViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FontViewHolder
        val data = fonts[position]
        viewHolder.bind(data, position == selectedIndex)
    }

    inner class FontViewHolder(
        private val binding: ItemFontBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(fontItem: FontItem, isSelected: Boolean) {
            val context = binding.root.context
            binding.fontName.apply {
                // If the asset fails to load, the error is printed and the view falls back to
                // the default typeface.
                try {
                    typeface = Typeface.createFromAsset(
                        context.assets,
                        "font/${fontItem.fontPath}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    typeface = Typeface.DEFAULT
                }
                text = fontItem.name
            }
            // The listener reads adapterPosition when the click happens rather than keeping the
            // bound position, so it follows rows that have moved.
            binding.root.setSingleClick {
                val oldIndex = selectedIndex
                selectedIndex = adapterPosition
                // Both rows are refreshed so the old one rebinds grey and the new one green;
                // choosing row 3 while row 0 is selected rebinds rows 0 and 3.
                notifyItemChanged(oldIndex)
                notifyItemChanged(selectedIndex)
                onClick.invoke(fontItem)
            }

            // Selection sets both the text colour and the background drawable.
            val strokeColor = if (isSelected) "#34D399" else "#DDDDE0"
            val backgroundRes = if (isSelected) {
                R.drawable.bg_item_font_select
            } else {
                R.drawable.bg_grey_stroke_black_grey_fill_8_2
            }
            binding.fontName.setTextColor(Color.parseColor(strokeColor))
            binding.root.setBackgroundResource(backgroundRes)
        }

    }
}
