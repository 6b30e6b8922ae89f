/*
 * Immutable value object holding video dimensions, the rotation still to be applied, and the pixel
 * width-to-height ratio. equals and hashCode compare all four fields, so two sizes match only when
 * every field matches.
 */
package app.core;

public final class VideoSize2 implements BundleConvertible {
    public static final int UNSET;
    public final int width;
    public final int height;
    public final int unappliedRotationDegrees;
    public final float pixelWidthHeightRatio;

    static {
        // UNSET is 0.
        UNSET = 0;
        int sdkInt = BinarySearch.SDK_INT;
        Integer.toString(0, 36);
        Integer.toString(1, 36);
        Integer.toString(2, 36);
        Integer.toString(3, 36);
    }

    public VideoSize2(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSize2)) {
            return false;
        }
        VideoSize2 videoSize = (VideoSize2) obj;
        // The ratio is compared with ==, so a NaN ratio never equals anything, including the same
        // object's copy.
        return this.width == videoSize.width && this.height == videoSize.height && this.unappliedRotationDegrees == videoSize.unappliedRotationDegrees && this.pixelWidthHeightRatio == videoSize.pixelWidthHeightRatio;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the width, height and rotation, then the raw bits of the ratio
        // are added. Width 2, height 3, rotation 0 and ratio 1.0f give ((217+2)*31+3)*31*31 =
        // 6527112, plus 1065353216 for 1.0f, for a total of 1071880328. Larger values wrap around
        // in int arithmetic.
        return Float.floatToRawIntBits(this.pixelWidthHeightRatio) + ((((((217 + this.width) * 31) + this.height) * 31) + this.unappliedRotationDegrees) * 31);
    }
}
