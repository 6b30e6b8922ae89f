package app.core

/** Told a leaderboard page's rank for the user: the rank text ("#12", "#500+") and the value shown beside it. */
typealias LevelListener = (rank: String, value: String) -> Unit
