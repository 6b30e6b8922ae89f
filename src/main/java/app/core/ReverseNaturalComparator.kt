/*
 * Sorts comparables in descending order by swapping the arguments to compareTo, and provides one
 * shared instance.
 */
package app.core

class ReverseNaturalComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        // Reversing returns NaturalComparator's shared ascending order.
        return NaturalComparator.NATURAL_ORDER
    }

    companion object {
        val REVERSE_ORDER: ReverseNaturalComparator = ReverseNaturalComparator()
    }
}
