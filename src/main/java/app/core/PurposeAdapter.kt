/*
 * RecyclerView adapter for a list of purpose names with single selection, held as the row index
 * selectedPosition. Each click goes through setViewEffect, which moves the selection, rebinds the
 * affected rows and reports the chosen name to onClick. onBindViewHolder then draws every row from
 * that index.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemPurposeBinding
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class PurposeAdapter(
    var listPurpose: List<String>,
    val onClick: CustomTemplateCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no row is selected. The value is a row index, not an item, so replacing listPurpose
     * keeps the same index selected.
     */
    var selectedPosition: Int = -1

    override fun getItemCount(): Int = listPurpose.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PurposeViewHolder instances.
        val viewHolder = holder as PurposeViewHolder
        val currentItem = listPurpose[position]

        // Dùng when để gán resource icon theo mục đích
        val iconResId = when (currentItem) {
            "Nature" -> R.drawable.ic_natural
            "Holiday" -> R.drawable.ic_pp_holiday
            "Love" -> R.drawable.ic_pp_love
            "Magic" -> R.drawable.ic_pp_magic
            "Birthday" -> R.drawable.ic_pp_birthday
            else -> null
        }

        // Bind dữ liệu vào View
        viewHolder.binding.apply {
            tvNamePurpose.text = currentItem
            if (iconResId != null) {
                ivPurpose.setImageResource(iconResId)
            } else {
                // Names outside the five known ones get resource 0, which leaves the ImageView
                // with no drawable instead of a recycled row's icon.
                ivPurpose.setImageResource(0)
            }

            // Logic xử lý item được chọn
            val isSelected = position == selectedPosition

            // Gán resource dựa trên isSelected
            val aura = if (isSelected) R.drawable.bg_green_glow else R.drawable.bg_arrow_horizontal
            val purpose =
                if (isSelected) R.drawable.bg_green_stroke_glow_green_fill_16_3 else R.drawable.bg_green_stroke_black_fill_16_2

            // Áp dụng resource cho các View
            icTick.apply {
                if (isSelected) show() else hide()
            }
            bgAura.setBackgroundResource(aura)
            btnPurpose.setBackgroundResource(purpose)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPurposeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        val viewHolder = PurposeViewHolder(this, binding)
        // The click handler gets the holder rather than a position, so the position is read at
        // click time and stays correct after rows move.
        binding.btnPurpose.setSingleClick {
            setViewEffect(viewHolder)
        }
        return viewHolder
    }

    // Hàm xử lý logic chọn item
    private fun setViewEffect(holder: PurposeViewHolder) {
        // A click on a row with no current adapter position, such as a row being removed, is
        // ignored. For example, with row 2 selected, tapping row 5 sets selectedPosition to 5,
        // rebinds rows 2 and 5, and passes listPurpose[5] to onClick. Tapping row 5 again does
        // nothing, so a tap never clears the selection.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val selectedPosition = holder.adapter.selectedPosition
        if (selectedPosition != holder.adapterPosition) {
            holder.adapter.selectedPosition = holder.adapterPosition
            // The previously selected row and the newly selected row are rebound here.
            if (selectedPosition != -1) {
                holder.adapter.notifyItemChanged(selectedPosition)
            }
            holder.adapter.selectedPosition?.let {
                holder.adapter.notifyItemChanged(it)
            }
            holder.adapter.selectedPosition = holder.adapterPosition
            holder.adapter.selectedPosition?.let {
                holder.adapter.onClick.invoke(holder.adapter.listPurpose[it])
            }
        }
    }
}
