package app.core

import android.content.Context
import com.example.baseproject.R

/**
 * Names and pictures of the hand signs a template's sign sequence lists by id. Ids are matched
 * without case, with the aliases the gesture engine accepts (hare, serpent, ram, bird, pig); an
 * unknown id shows as itself with the generic sign picture.
 */
object SignHandResolver {
    private val names = mapOf(
        "rat" to R.string.sign_rat,
        "ox" to R.string.sign_ox,
        "tiger" to R.string.sign_tiger,
        "rabbit" to R.string.sign_rabbit, "hare" to R.string.sign_rabbit,
        "dragon" to R.string.sign_dragon,
        "snake" to R.string.sign_snake, "serpent" to R.string.sign_snake,
        "horse" to R.string.sign_horse,
        "sheep" to R.string.sign_sheep, "ram" to R.string.sign_sheep,
        "monkey" to R.string.sign_monkey,
        "rooster" to R.string.sign_rooster, "bird" to R.string.sign_rooster,
        "dog" to R.string.sign_dog,
        "boar" to R.string.sign_boar, "pig" to R.string.sign_boar,
    )

    fun displayName(context: Context, id: String): String =
        names[id.trim().lowercase()]?.let { context.getString(it) } ?: id

    fun iconRes(id: String): Int = R.drawable.img_sign_hand
}
