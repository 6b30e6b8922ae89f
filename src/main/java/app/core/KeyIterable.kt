/*
 * Adapts a KeySource to Iterable, giving each iterator() call a new KeySourceIterator.
 */
package app.core

class KeyIterable(val source: KeySource) : Iterable<Any?> {

    override fun iterator() = KeySourceIterator(source)
}
