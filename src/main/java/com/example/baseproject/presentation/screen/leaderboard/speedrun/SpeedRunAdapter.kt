/*
 * Shows a fixed list of speed-run leaderboard rows, each with a rank, name, time and avatar. Every
 * row uses a LeaderboardSpeedViewHolder that holds the coroutine job for its avatar. Binding
 * clears the old Glide request and cancels the old job before starting a new load, and recycling
 * cancels the job again, so an earlier item's avatar does not land on a reused row.
 */
package com.example.baseproject.presentation.screen.leaderboard.speedrun

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.core.AvatarLoader
import app.core.LeaderboardSpeedViewHolder
import app.core.SpeedRunItem
import com.bumptech.glide.Glide
import com.example.baseproject.databinding.ItemLeaderboardSpeedBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedRunAdapter(
    val items: List<SpeedRunItem>,
    val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count is the size of the list passed to the constructor, and the adapter offers no
     * way to change it.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemLeaderboardSpeedBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Every row gets this one holder type, which the casts in onBindViewHolder and
        // onViewRecycled depend on.
        return LeaderboardSpeedViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LeaderboardSpeedViewHolder

        val item = items[position]
        val binding = holder.binding

        // The rank gets a leading hash, so rank 3 is shown as "#3".
        binding.rankText.text = "#${item.rank}"
        binding.nameText.text = item.name
        binding.valueText.text = item.time.toString()

        val avatarView = binding.avatar
        // Clearing the view first removes the image or pending request left by the item this view
        // showed before, whichever branch runs below.
        Glide.with(binding.root.context).clear(avatarView)
        avatarView.setImageDrawable(null)

        // This stops the avatar build from the holder's previous bind, so it cannot set its bitmap
        // after the row has been rebound.
        holder.job?.cancel()

        val resourceId = item.avatarUrl
        if (resourceId != null) {
            Glide.with(binding.root.context)
                .load(resourceId)
                .centerCrop()
                .into(avatarView)
        } else {
            // No avatar URL: build the avatar bitmap off the main thread
            holder.job = lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    AvatarLoader.loadAvatar(
                        item.rank,
                        item.name,
                        binding.root.context
                    )
                }
                // This line runs back in lifecycleScope, which dispatches on the main thread, so
                // the view is only touched from the UI thread.
                binding.avatar.setImageBitmap(bitmap)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as LeaderboardSpeedViewHolder
        super.onViewRecycled(holder)
        // Only the coroutine job is cancelled here, and a Glide load is cleared on the next bind.
        holder.job?.cancel()
    }
}
