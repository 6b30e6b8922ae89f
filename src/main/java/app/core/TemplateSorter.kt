package app.core

import com.example.baseproject.common.TemplateIdListTypeToken
import com.example.baseproject.model.Template
import com.google.gson.Gson

/**
 * Orders the templates as Remote Config says. Each setting is a JSON array of template ids:
 * the sort order (listed ids first, in that order, then the others as they came), the hot ones
 * and the new ones (flagged). A setting that is empty or not such an array counts as empty.
 */
object TemplateSorter {
    fun sort(sortOrder: String, hotList: String, newList: String, templates: Iterable<Template>): List<Template> {
        val order = parseIds(sortOrder)
        val hot = parseIds(hotList).toSet()
        val new = parseIds(newList).toSet()
        val rank = order.withIndex().associate { it.value to it.index }
        return templates
            .sortedBy { rank[it.id] ?: Int.MAX_VALUE }
            .onEach {
                if (it.id in hot) it.isHot = true
                if (it.id in new) it.isNew = true
            }
    }

    private fun parseIds(json: String): List<String> =
        try {
            Gson().fromJson<List<String>>(json, TemplateIdListTypeToken().type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
}
