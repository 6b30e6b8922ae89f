/*
 * Makes banner and banner_request items span two grid columns; every other item, and any position
 * past the list, spans one.
 */
package app.core

import androidx.recyclerview.widget.GridLayoutManager

class BannerSpanSizeLookup(val adapter: TemplateListAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (adapter.currentList.getOrNull(position)?.type) {
            "banner", "banner_request" -> 2
            else -> 1
        }
    }
}
