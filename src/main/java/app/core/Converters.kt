package app.core

import com.google.gson.Gson

/**
 * Room type converter of AppDatabase: list columns are stored as JSON text. They are read back
 * with StringListTypeToken and ActionListTypeToken.
 */
class Converters {
    fun fromList(value: List<*>): String = Gson().toJson(value)
}
