/*
 * Compares and prints nested arrays by content. deepEquals walks two arrays in step: it recurses
 * into object arrays, compares primitive and unsigned arrays with contentEquals, and uses equals
 * for everything else. appendDeepToString writes into a builder the caller supplies. It uses the
 * seen list as a stack of the arrays still being printed, so an array that contains itself is
 * shown as "[...]" instead of recursing forever.
 */
package app.core

@Suppress("NAME_SHADOWING")
open class ArrayUtils() : BaseUtils(0) {

    /**
     * The Int argument is ignored; this builds the same object as the no-argument constructor.
     */
    constructor(i: Int) : this()

    companion object {

        @JvmStatic
        fun deepEquals(a: Array<*>?, b: Array<*>?): Boolean {
            // Same reference, including both being null, is equal without looking at any elements.
            if (a === b) return true
            // Null against non-null, or arrays of different lengths, are unequal before any
            // element is read.
            if (a == null || b == null || a.size != b.size) {
                return false
            }
            for (i in a.indices) {
                val x = a[i]
                val y = b[i]

                // Elements that are the same reference, or both null, match, so only differing
                // elements go through the type checks.
                if (x === y) continue
                if (x == null || y == null) return false

                if (x is Array<*> && y is Array<*>) {
                    // Nested object arrays are compared by recursing, so [[1, 2]] equals a
                    // separately built [[1, 2]].
                    if (!deepEquals(x, y)) return false
                } else if (x is ByteArray && y is ByteArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is ShortArray && y is ShortArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is IntArray && y is IntArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is LongArray && y is LongArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is FloatArray && y is FloatArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is DoubleArray && y is DoubleArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is CharArray && y is CharArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is BooleanArray && y is BooleanArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is UByteArray && y is UByteArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is UShortArray && y is UShortArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is UIntArray && y is UIntArray) {
                    if (!x.contentEquals(y)) return false
                } else if (x is ULongArray && y is ULongArray) {
                    if (!x.contentEquals(y)) return false
                } else {
                    // Arrays of mismatched kinds also end up here, for example an IntArray against
                    // a LongArray. Array equals is identity, and identity was already ruled out,
                    // so they are unequal.
                    if (x != y) return false
                }
            }
            return true
        }

        @JvmStatic
        fun appendDeepToString(array: Array<*>, builder: StringBuilder, seen: ArrayList<Any?>) {
            // The check is by equals, which for arrays means identity, so only the very same array
            // object that is still open up the stack is abbreviated.
            if (seen.contains(array)) {
                builder.append("[...]")
                return
            }
            // Pushed before the elements are printed, so a child that points back to this array is
            // seen as a cycle.
            seen.add(array)

            builder.append('[')
            for (i in array.indices) {
                if (i != 0) {
                    builder.append(", ")
                }
                when (val element = array[i]) {
                    // Null elements print as the word null rather than throwing.
                    null -> builder.append("null")
                    is Array<*> -> appendDeepToString(element, builder, seen)
                    is ByteArray -> builder.append(element.contentToString())
                    is ShortArray -> builder.append(element.contentToString())
                    is IntArray -> builder.append(element.contentToString())
                    is LongArray -> builder.append(element.contentToString())
                    is FloatArray -> builder.append(element.contentToString())
                    is DoubleArray -> builder.append(element.contentToString())
                    is CharArray -> builder.append(element.contentToString())
                    is BooleanArray -> builder.append(element.contentToString())
                    is UByteArray -> builder.append(element.contentToString())
                    is UShortArray -> builder.append(element.contentToString())
                    is UIntArray -> builder.append(element.contentToString())
                    is ULongArray -> builder.append(element.contentToString())
                    else -> builder.append(element.toString())
                }
            }
            builder.append(']')
            // Popping on exit limits "[...]" to real cycles. An array holding the same child
            // twice, like [a, a], prints a in full both times, while an array that contains itself
            // prints as [[...]].
            seen.removeAt(seen.lastIndex)
        }
    }
}
