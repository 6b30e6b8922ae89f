/*
 * Shows hand-sign rows in a RecyclerView. onCreateViewHolder inflates an item binding, without
 * attaching it to the parent, and wraps it in a SignHandAnimeViewHolder. onBindViewHolder fills
 * the number, name and icon from items at that position.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.baseproject.databinding.ItemSignHandAnimeBinding

import java.util.ArrayList

class SignHandAnimeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers fill this list directly. No notify method is called here, so any change must be
     * reported to the adapter by the caller.
     */
    val items = ArrayList<AnimeSignHandRow>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates SignHandAnimeViewHolder
        // instances.
        val viewHolder = holder as SignHandAnimeViewHolder
        val row = items[position]
        // The row's order is shown as decimal text, for example 3 becomes "3".
        viewHolder.binding.tvNumber.text = row.order.toString()
        val binding = viewHolder.binding
        binding.tvHandSign.setText(row.displayName)
        binding.ivSignHand.setImageResource(row.iconRes)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemSignHandAnimeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SignHandAnimeViewHolder(binding)
    }
}
