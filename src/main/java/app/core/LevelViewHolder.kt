package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemLeaderboardLevelBinding
import com.example.baseproject.presentation.screen.leaderboard.level.LevelAdapter
import kotlinx.coroutines.Job

/** A row of the level board; job is the row's avatar load, if one runs. */
class LevelViewHolder(val adapter: LevelAdapter, val binding: ItemLeaderboardLevelBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var job: Job? = null
}
