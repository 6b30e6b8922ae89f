package com.example.baseproject.presentation.screen.notification.engine

/**
 * What a simulated notification tells of: engagement on a post (like, comment, repost) or a
 * leaderboard event (close to the next rank, overtaken, a new speed record).
 */
enum class NotiAction {
    LIKE,
    COMMENT,
    REPOST,
    NEAR_RANK_UP,
    RANK_OVERTAKEN,
    NEW_RECORD
}
