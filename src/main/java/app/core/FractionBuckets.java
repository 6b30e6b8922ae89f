/*
 * Maps a fraction to one of six buckets: exactly 0 gives 0, then quarters below 1 give 1 to 4, and
 * 1 or more gives 5. For example, 0.3 gives 2 and any negative value gives 1.
 */
package app.core;

public abstract class FractionBuckets {
    public static final int toBucket(float f) {
        if (f == 0.0f) {
            return 0;
        }
        double d = f;
        if (d < 0.25d) {
            return 1;
        }
        if (d < 0.5d) {
            return 2;
        }
        if (d < 0.75d) {
            return 3;
        }
        return f < 1.0f ? 4 : 5;
    }
}
