package app.core

import java.io.BufferedReader
import java.util.NoSuchElementException

/**
 * A custom [Iterator] implementation that lazily fetches lines from a [BufferedReader].
 * This class is used to provide an iterator-based interface over a stream of lines.
 *
 * @property source The [WrappedSequence] instance supplying the [BufferedReader].
 */
class ReaderLineIterator(private val source: WrappedSequence) : Iterator<String> {
    private var nextLine: String? = null
    private var exhausted = false

    override fun hasNext(): Boolean {
        // Reads ahead one line only when none is buffered, so repeated hasNext calls never skip
        // lines; after readLine returns null the reader is never read again.
        if (nextLine == null && !exhausted) {
            nextLine = (source.source as BufferedReader).readLine()
            if (nextLine == null) exhausted = true
        }
        return nextLine != null
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()
        val line = nextLine
        nextLine = null
        return line!!
    }
}
