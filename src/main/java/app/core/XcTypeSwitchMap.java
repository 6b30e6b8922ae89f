/*
 * Lookup table from enum ordinals to switch case labels.
 */
package app.core;

import com.chartboost.sdk.impl.xc$b;

public abstract class XcTypeSwitchMap {

    public static final int[] $SwitchMap$com$chartboost$sdk$impl$xc$b;

    static {
        // Sized to the enum's value count. Ordinal 1 maps to case 1 and ordinal 0 to case 2; every
        // other ordinal stays 0, which selects the default branch.
        int[] map = new int[xc$b.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$chartboost$sdk$impl$xc$b = map;
    }
}
