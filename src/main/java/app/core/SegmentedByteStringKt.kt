package app.core

import okio.SegmentedByteString

// Binary search over the segment directory; yields the segment holding the byte at [index].
fun SegmentedByteString.segmentIndexOf(index: Int): Int {
    val key = index + 1
    val target = run {
        var low = 0
        var high = segments.size - 1

        while (low <= high) {
            val mid = (low + high).ushr(1) // safe from overflows
            val midVal = directory[mid]

            when {
                midVal < key -> low = mid + 1
                midVal > key -> high = mid - 1
                else -> return@run mid
            }
        }

        -(low + 1)
    }
    // On a miss, inv() turns -(low + 1) back into low. For example, entries [3, 7] and index 4
    // give key 5, a miss with low 1, so segment 1.
    return if (target >= 0) target else target.inv()
}
