/*
 * Maps comparison outcomes onto ComparisonResult constants: each compare method reduces its two
 * operands to an int with the matching standard compare call, and fromSign turns that int's sign
 * into LESS, GREATER or ACTIVE.
 */
package app.core;

import java.util.Comparator;

public final class ComparisonResults extends ComparisonResult {
    public static ComparisonResult fromSign(int i) {
        // Only the sign counts, so -7 gives LESS, 3 gives GREATER and 0 gives ACTIVE.
        return i < 0 ? LESS : i > 0 ? GREATER : ACTIVE;
    }

    @Override
    public final ComparisonResult compareInts(int left, int right) {
        return fromSign(Integer.compare(left, right));
    }

    @Override
    public final ComparisonResult compareLongs(long left, long right) {
        return fromSign(Long.compare(left, right));
    }

    @Override
    public final ComparisonResult compareComparables(
            Comparable comparable, Comparable comparable2) {
        return fromSign(comparable.compareTo(comparable2));
    }

    @Override
    public final ComparisonResult compareWith(
            Object obj,
            Object obj2,
            Comparator comparator) {
        return fromSign(comparator.compare(obj, obj2));
    }

    @Override
    public final ComparisonResult compareBooleans(boolean left, boolean right) {
        return fromSign(Boolean.compare(left, right));
    }

    @Override
    public final ComparisonResult compareBooleansReversed(boolean left, boolean right) {
        // The operands are swapped, so true sorts before false: (true, false) becomes
        // Boolean.compare(false, true), which is -1 and gives LESS.
        return fromSign(Boolean.compare(right, left));
    }

    @Override
    public final int getResult() {
        return 0;
    }
}
