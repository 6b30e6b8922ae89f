package app.core

import android.widget.ImageView
import android.widget.TextView

/** One of the top three of the template tab's leaderboard card: its views and what they show. */
data class LeaderboardEntry(
    val profile: ImageView,
    val nameView: TextView,
    val levelView: TextView,
    val smallProfile: ImageView,
    val name: String,
    val rank: Int,
    val level: Int
)
