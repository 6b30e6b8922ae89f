/*
 * Exposes one slot of a MapBuilder as a mutable map entry, reading the key from the builder's `b`
 * array and the value from its `c` array at the fixed index. Reads go to the arrays on every
 * access, so the entry reflects later writes to that slot. setValue writes back through the same
 * arrays. equals and hashCode follow the Map.Entry rules, so it compares equal to any entry with
 * equal key and value.
 */
package app.core

import kotlin.collections.builders.MapBuilder

class MapBuilderEntry<K, V>(val builder: MapBuilder<K, V>, val index: Int) : MutableMap.MutableEntry<K, V> {
    override val key: K
        get() = builder.b[index]

    override val value: V
        get() {
            // Throws NullPointerException if the value array has not been created yet.
            val local = builder.c!!
            return local[index]
        }

    override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> && other.key == this.key && other.value == this.value

    override fun hashCode(): Int {
        // XOR of the key and value hashes, with null counting as 0. For example, key hash 6 and
        // value hash 3 give 5.
        return (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(newValue: V): V {
        builder.c()
        var local = builder.c
        // Creates the value array lazily, sized to the key array, with every slot null until
        // written.
        if (local == null) {
            val length = builder.b.size
            if (length < 0) {
                throw IllegalArgumentException("capacity must be non-negative.")
            }
            local = arrayOfNulls<Any?>(length) as Array<V>
            builder.c = local
        }
        // Returns the previous value, which is null when the array was just created.
        val old = local[index]
        local[index] = newValue
        return old
    }

    override fun toString(): String = "$key=$value"
}
