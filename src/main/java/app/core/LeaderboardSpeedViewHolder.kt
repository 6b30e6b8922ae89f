/*
 * Holds the binding of one speed-run leaderboard row, its adapter reference, which may be null,
 * and a coroutine Job for work tied to the row.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemLeaderboardSpeedBinding
import com.example.baseproject.presentation.screen.leaderboard.speedrun.SpeedRunAdapter
import kotlinx.coroutines.Job

class LeaderboardSpeedViewHolder(val owner: SpeedRunAdapter?, val binding: ItemLeaderboardSpeedBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var job: Job? = null
}
