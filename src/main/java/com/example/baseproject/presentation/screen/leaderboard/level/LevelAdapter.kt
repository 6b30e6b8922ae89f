/*
 * Binds leaderboard rows showing rank, name and level, and loads each row's avatar either through
 * Glide or through an AvatarLoader coroutine on the given lifecycle scope. Each LevelViewHolder
 * keeps its running avatar job, so that rebinding and recycling can cancel it.
 */
package com.example.baseproject.presentation.screen.leaderboard.level

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.baseproject.databinding.ItemLeaderboardLevelBinding
import app.core.AvatarLoader
import app.core.LevelItem
import app.core.LevelViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LevelAdapter(
    val items: List<LevelItem>,
    val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast holds because onCreateViewHolder only creates LevelViewHolder. Cancelling the
        // job stops a late bitmap from landing on a reused row.
        super.onViewRecycled(holder as LevelViewHolder)
        holder.job?.cancel()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemLeaderboardLevelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LevelViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LevelViewHolder
        val item = items[position]
        val binding = holder.binding
        binding.rankText.text = "#${item.rank}"
        binding.nameText.text = item.name
        binding.valueText.text = item.level.toString()
        // The Glide request, the image and the previous job are all cleared first, so that the
        // previous item's avatar cannot appear after rebinding.
        Glide.with(binding.root.context).clear(binding.avatarImage)
        binding.avatarImage.setImageDrawable(null)
        holder.job?.cancel()

        if (item.avatarUrl != null) {
            Glide.with(binding.root.context)
                .load(item.avatarUrl)
                .centerCrop()
                .into(binding.avatarImage)
        } else {
            // The job is stored on the holder so that the next bind or recycle can cancel it.
            holder.job = holder.adapter.lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    AvatarLoader.loadAvatar(item.rank, item.name, holder.binding.root.context)
                }
                holder.binding.avatarImage.setImageBitmap(bitmap)
            }
        }
    }
}
