/*
 * Walks a read-only list or a primitive array one element at a time through the generic Iterator
 * interface. Each constructor sets kind and source together, and every call casts source back by
 * kind, so the two must stay paired. List elements are returned as they are, while array elements
 * are wrapped in ByteBox, IntBox, LongBox or ShortBox. Any kind outside 0 to 3 is read as a short
 * array.
 */
package app.core

import java.util.NoSuchElementException

// kind selects the source: 0 list, 1 bytes, 2 ints, 3 longs, 4 shorts
open class ArrayIterator : Iterator<Any?> {

    /**
     * Position of the next element to return. It is public and mutable, and grows by one on each
     * successful next.
     */
    var index = 0

    val kind: Int

    val source: Any


    constructor(array: ByteArray) {
        kind = 1
        source = array
    }

    constructor(array: IntArray) {
        kind = 2
        source = array
    }

    constructor(array: LongArray) {
        kind = 3
        source = array
    }

    constructor(array: ShortArray) {
        kind = 4
        source = array
    }

    constructor(list: AbstractReadOnlyList<*>) {
        kind = 0
        source = list
    }

    override fun hasNext(): Boolean = when (kind) {
        0 -> index < (source as AbstractReadOnlyList<*>).size
        1 -> index < (source as ByteArray).size
        2 -> index < (source as IntArray).size
        3 -> index < (source as LongArray).size
        else -> index < (source as ShortArray).size
    }


    /**
     * Past the end, every branch throws NoSuchElementException without moving index. The array
     * branches put the index in the message, but the list branch does not.
     */
    override fun next(): Any? = when (kind) {
        0 -> {
            if (!hasNext()) throw NoSuchElementException()
            (source as AbstractReadOnlyList<*>)[index++]
        }

        1 -> {
            val array = source as ByteArray
            if (index >= array.size) throw NoSuchElementException(index.toString())
            ByteBox(array[index++])
        }

        2 -> {
            val array = source as IntArray
            if (index >= array.size) throw NoSuchElementException(index.toString())
            IntBox(array[index++])
        }

        3 -> {
            val array = source as LongArray
            if (index >= array.size) throw NoSuchElementException(index.toString())
            LongBox(array[index++])
        }

        else -> {
            val array = source as ShortArray
            if (index >= array.size) throw NoSuchElementException(index.toString())
            ShortBox(array[index++])
        }
    }

}
