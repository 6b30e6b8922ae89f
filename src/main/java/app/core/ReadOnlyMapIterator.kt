package app.core

class ReadOnlyMapIterator(
    private val iterator: Iterator<*>,
    private val kind: Int
) : Iterator<Any?> {
    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    // kind 0 yields the entry keys, any other kind the entry values
    override fun next(): Any? {
        // Throws ClassCastException when the source yields anything other than map entries.
        val entry = iterator.next() as Map.Entry<*, *>
        return when (kind) {
            0 -> entry.key
            else -> entry.value
        }
    }
}
