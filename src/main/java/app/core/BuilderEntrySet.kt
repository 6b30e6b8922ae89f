/*
 * Presents a MapBuilder's entries as a mutable set view. Size, membership, bulk containment,
 * clearing and iteration are all passed to the backing builder, and entries can be removed but
 * never added. Every removal path calls backing.c() before it changes anything.
 */
package app.core

import kotlin.collections.builders.MapBuilder

class BuilderEntrySet<K, V>(
    val backing: MapBuilder<K, V>
) : EntrySetBase<K, V>(0) {

    override val size: Int
        get() = backing.k

    override fun containsEntry(element: MutableMap.MutableEntry<K, V>): Boolean = backing.e(element)

    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean =
        throw UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        throw UnsupportedOperationException()

    override fun removeEntry(element: MutableMap.MutableEntry<K, V>): Boolean {
        backing.c()
        val index = backing.g(element.key)
        // The key alone is not enough: backing.g must return a non-negative index, and the element
        // at that index of backing.c must equal the entry's value. A matching key with a different
        // value returns false.
        if (index >= 0 && backing.c!![index] == element.value) {
            backing.k(index)
            return true
        }
        return false
    }

    override fun clear() = backing.clear()

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        backing.d(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = EntriesIterator(backing, 0)

    /**
     * The base class does the removing and retaining, after the backing.c() call.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.c()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.c()
        return super.retainAll(elements)
    }
}
