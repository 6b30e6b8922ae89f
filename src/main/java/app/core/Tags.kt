/*
 * Wraps an untyped tag map, with an empty-map instance as default.
 */
package app.core

data class Tags(
    val tags: Map<*, *>
) {
    companion object {
        val DEFAULT = Tags(tags = mapOf<Any, Any>())
    }
}
