package app.core

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData

/**
 * Type 0 opens the action time preferences; any other type reads them into a
 * live map that keeps only positive times.
 */
class ActionTimesSupplier(
    val owner: TemplateViewModel,
    val type: Int
) : () -> Any {

    override fun invoke(): Any = when (type) {
        0 -> owner.appContext.getSharedPreferences("action_success_time", 0)
        else -> {
            val all = (owner.prefsLazy.value as SharedPreferences).all
            val list = ArrayList<Pair<String, Long>>()
            for ((key, value) in all) {
                // Int values are widened to Long. Zero, negative and non-numeric values are
                // dropped.
                val time: Long? = when (value) {
                    is Long -> if (value > 0L) value else null
                    is Int -> if (value > 0) value.toLong() else null
                    else -> null
                }
                val pair = if (time != null) Pair(key, time) else null
                if (pair != null) {
                    list.add(pair)
                }
            }
            // Keys come from one preferences map, so toMap loses no entries.
            MutableLiveData(list.toMap())
        }
    }
}
