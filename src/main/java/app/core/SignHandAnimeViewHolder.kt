/*
 * Holds the ItemSignHandAnimeBinding for one RecyclerView row, using its root as the item view.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemSignHandAnimeBinding

class SignHandAnimeViewHolder(val binding: ItemSignHandAnimeBinding) :
    RecyclerView.ViewHolder(binding.root)
