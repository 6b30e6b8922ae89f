/*
 * Immutable rating on a scale of stars from 0 to maxStars, where -1 marks an unrated value built
 * by the one-argument constructor. Both constructors reject a maxStars that is not positive, and
 * the two-argument constructor also rejects ratings outside 0 to maxStars.
 */
package app.core;

import java.util.Arrays;

public final class StarRating extends Rating {
    public static final String FIELD_MAX_STARS;
    public static final String FIELD_STAR_RATING;
    public static final CreatorFactory CREATOR;
    public final int maxStars;
    public final float starRating;

    static {
        int version = BinarySearch.version;
        // The field keys are the base-36 strings of 1 and 2, which are "1" and "2".
        FIELD_MAX_STARS = Integer.toString(1, 36);
        FIELD_STAR_RATING = Integer.toString(2, 36);
        CREATOR = new CreatorFactory(28);
    }

    public StarRating(int maxStars) {
        Assertions.checkArgument(maxStars > 0, "maxStars must be a positive integer");
        this.maxStars = maxStars;
        this.starRating = -1.0f;
    }

    public StarRating(int maxStars, float starRating) {
        Assertions.checkArgument(maxStars > 0, "maxStars must be a positive integer");
        Assertions.checkArgument(starRating >= 0.0f && starRating <= maxStars, "starRating is out of range [0, maxStars]");
        this.maxStars = maxStars;
        this.starRating = starRating;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (!(other instanceof StarRating)) {
            return false;
        }
        StarRating that = (StarRating) other;
        // Example: two unrated instances with the same maxStars are equal, since -1 equals -1.
        if (this.maxStars != that.maxStars || this.starRating != that.starRating) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines both fields, in order, through Arrays.hashCode over their boxed values.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.maxStars), Float.valueOf(this.starRating)});
    }
}
