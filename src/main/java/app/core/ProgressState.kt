package app.core

/** A point of a hand trail, stamped with the time it was drawn; points older than the stroke go. */
class ProgressState(val timestamp: Long)
