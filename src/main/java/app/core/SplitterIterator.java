/*
 * Supplies the two separator searches a splitting iterator needs, chosen by mode: mode 0 matches
 * single characters with a CharPredicate, and any other mode matches a literal separator string. b
 * returns where the next separator starts at or after a position, or -1 if there is none, and a
 * returns the index just past a separator found at a given index.
 */
package app.core;

public final class SplitterIterator extends com.google.common.base.c {
    public final int mode;
    public final SplitStrategy source;

    public SplitterIterator(SplitStrategy strategy, TextSplitter splitter, CharSequence charSequence, int mode) {
        super(splitter, charSequence);
        this.mode = mode;
        this.source = strategy;
    }

    @Override
    public final int a(int toSeparator) {
        switch (mode) {
            case 0:
                // A matched character is one char wide, so a separator at 4 gives 5.
                return toSeparator + 1;
            default:
                // Skips the full separator: ", " found at 4 gives 6.
                return ((StringSplitStrategy) this.source).separator.length() + toSeparator;
        }
    }

    @Override
    public final int b(int start) {
        switch (mode) {
            case 0:
                CharMatcherSplitStrategy matcherStrategy = (CharMatcherSplitStrategy) this.source;
                CharPredicate charMatcher = (CharPredicate) matcherStrategy.matcher;
                CharSequence charSequence = this.d;
                int length = charSequence.length();
                Preconditions2.checkPositionIndex(start, length);
                // Scans the inherited CharSequence d forward from start and stops at the first
                // char the predicate accepts.
                while (start < length) {
                    if (!charMatcher.matches(charSequence.charAt(start))) {
                        start++;
                    } else {
                        return start;
                    }
                }
                return -1;
            default:
                StringSplitStrategy stringStrategy = (StringSplitStrategy) this.source;
                int length2 = stringStrategy.separator.length();
                // The last index where the whole separator still fits: text length 10 with
                // separator length 3 gives 7, and a separator longer than the text makes this
                // negative, so the loop never runs and -1 is returned.
                int length3 = this.d.length() - length2;
                for (int i = start; i <= length3; i++) {
                    int i2 = 0;
                    while (true) {
                        // Every separator char matched at i, so i is where the match starts; an
                        // empty separator matches at once at start, provided start is within the
                        // length.
                        if (i2 >= length2) {
                            return i;
                        }
                        if (this.d.charAt(i2 + i) != stringStrategy.separator.charAt(i2)) {
                            break;
                        }
                        i2++;
                    }
                }
                return -1;
        }
    }
}
