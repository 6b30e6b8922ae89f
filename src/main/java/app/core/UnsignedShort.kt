package app.core

/**
 * Holds raw Short bits but orders and prints them as unsigned values from 0 to 65535. Equality and
 * hash use the same bits, so they agree with compareTo.
 */
class UnsignedShort(
    value: Short,
) : Comparable<UnsignedShort> {
    @JvmField
    val value: Short

    /**
     * Compares this [UnsignedShort] with the specified [other] [UnsignedShort] for order.
     * Returns zero if this [UnsignedShort] is equal to the specified [other] UnsignedShort,
     * a negative number if it's less than [other], or a positive number
     * if it's greater than [other].
     */
    override operator fun compareTo(other: UnsignedShort): Int {
        // Example: a raw -1 compares as 65535, so it is greater than 1.
        return value.toUShort().compareTo(other.value.toUShort())
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedShort && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        // Masking with 0xFFFF prints a raw -1 as "65535".
        return (value.toInt() and 0xFFFF).toString()
    }

    companion object {}

    init {
        this.value = value
    }
}
