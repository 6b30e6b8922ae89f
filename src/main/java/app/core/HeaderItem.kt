/*
 * List header item with value equality on title, so two headers with the same title compare equal
 * and hash alike.
 */
package app.core

class HeaderItem(val title: String) : ListItem() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "Header(title=$title)"
    }
}
