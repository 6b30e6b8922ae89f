/*
 * Wraps a Long whose 64 bits are read as an unsigned value, and compares and prints it that way.
 */
package app.core

class UnsignedLong(val data: Long) : Comparable<UnsignedLong> {
    companion object

    override fun equals(other: Any?): Boolean {
        return (other is UnsignedLong) && data == other.data
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order: -1 (2^64-1) xor MIN_VALUE
     * becomes Long.MAX_VALUE, so it sorts above 1.
     */
    override fun compareTo(other: UnsignedLong): Int {
        val thisVal = data
        val thatVal = other.data
        return if (thisVal == thatVal) 0 else {
            (thisVal xor Long.MIN_VALUE).compareTo(thatVal xor Long.MIN_VALUE)
        }
    }

    override fun toString(): String {
        val thisVal = data
        return if (thisVal >= 0) thisVal.toString(10)
        else {
            // Unsigned division by 10: halve, divide, double, then correct the remainder
            var quotient = thisVal ushr 1
            // For -1, halving gives 2^63-1, and dividing by 10 then doubling gives
            // 1844674407370955160. The remainder is 15, so the quotient becomes ...161 and the
            // remainder 5, and the text printed is 18446744073709551615.
            quotient = (quotient / 10L) shl 1
            var rem = thisVal - quotient * 10L
            if (rem >= 10L) {
                quotient += 1L
                rem -= 10L
            }
            val q = quotient.toString(10)
            val r = rem.toString(10)
            q + r
        }
    }
}
