/*
 * Treats an Int's 32 bits as an unsigned number when comparing and printing.
 */
package app.core

@JvmInline
value class UnsignedInt(val value: Int) : Comparable<UnsignedInt> {
    override fun compareTo(other: UnsignedInt): Int {
        // Flipping the sign bit turns unsigned order into signed order. For example, -1 becomes
        // Int.MAX_VALUE and ranks above 1.
        return (this.value xor Int.MIN_VALUE).compareTo(other.value xor Int.MIN_VALUE)
    }

    override fun toString(): String = (value.toLong() and 0xFFFFFFFFL).toString()

    companion object
}
