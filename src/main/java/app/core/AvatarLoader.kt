package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

/**
 * The names and avatars of the generated leaderboard players, from the assets: one name a line
 * in leaderboard/names.txt, and a few avatar images that players share by name.
 */
object AvatarLoader {
    private const val NAMES = "leaderboard/names.txt"
    private const val AVATAR_COUNT = 8

    /** The first [count] names of the list, in file order; empty when the asset can't be read. */
    fun loadNames(context: Context, count: Int): List<String> = try {
        context.assets.open(NAMES).bufferedReader().useLines { lines ->
            lines.map { it.trim() }.filter { it.isNotEmpty() }.take(count).toList()
        }
    } catch (e: IOException) {
        emptyList()
    }

    /** The names of the top [count] players (the podium the level board opens with). */
    fun randomNames(context: Context, count: Int): List<String> = loadNames(context, count)

    /** The asset holding a player's avatar; the same name always gets the same one. */
    fun assetPath(rank: Int, name: String): String =
        "leaderboard/avatar_${Math.floorMod(name.hashCode(), AVATAR_COUNT) + 1}.png"

    /** The decoded avatar of a player, or null when the asset can't be read. */
    fun loadAvatar(position: Int, name: String, context: Context): Bitmap? = try {
        context.assets.open(assetPath(position, name)).use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}
