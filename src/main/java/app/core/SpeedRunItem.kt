/*
 * Holds one ranked speed-run row: rank, name, optional avatar URL, time text.
 */
package app.core

data class SpeedRunItem(val rank: Int, val name: String, val avatarUrl: String?, val time: String)
