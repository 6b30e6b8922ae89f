package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The activity's leaderboard model. leaderboard is whether the template tab's notification icon
 * shows its unread mark; the template tab observes it.
 */
class LeaderboardViewModel(val appContext: Context) : ViewModel() {
    val leaderboard = MutableLiveData<Boolean>()
}
