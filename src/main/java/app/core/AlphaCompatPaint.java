/*
 * A Paint subclass whose variant field is set at construction and chooses how two calls behave.
 * With variant 0, text locale changes are dropped and alpha is clamped before use. Any other
 * variant passes both calls to Paint unchanged. The Porter-Duff constructor builds an antialiased
 * variant-0 paint with its transfer mode already set.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class AlphaCompatPaint extends Paint {

    public final int variant;

    public AlphaCompatPaint() {
        super();
        variant = 0;
    }

    public AlphaCompatPaint(int flags, int variant) {
        super(flags);
        this.variant = variant;
    }

    /** Create XferMode paint with the given Porter-Duff mode. Always antialias. */
    public AlphaCompatPaint(PorterDuff.Mode mode) {
        super(Paint.ANTI_ALIAS_FLAG);
        variant = 0;
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setTextLocales(LocaleList localeList) {
        switch (variant) {
            case 0:
                // variant 0 ignores text locales
                break;
            default:
                super.setTextLocales(localeList);
                break;
        }
    }

    private void applyLocales(LocaleList localeList) {}

    @Override
    public void setAlpha(int alpha) {
        switch (variant) {
            case 0:
                // below API 30 the alpha is written into the color value
                if (Build.VERSION.SDK_INT >= 30) {
                    PointF pt = ShapeDefaults.origin;
                    super.setAlpha(Math.max(0, Math.min(255, alpha)));
                } else {
                    int baseColor = this.getColor();
                    PointF pt = ShapeDefaults.origin;
                    // Alpha is clamped to 0–255 first, so 300 becomes 255. With color 0x80FF0000
                    // and alpha 64, this gives (64 << 24) | 0xFF0000 = 0x40FF0000, which keeps the
                    // RGB bits.
                    this.setColor((Math.max(0, Math.min(255, alpha)) << 24) | (baseColor & 0xFFFFFF));
                }
                break;
            default:
                // Non-zero variants pass the raw value, so no clamping happens on this path.
                super.setAlpha(alpha);
                break;
        }
    }
}
