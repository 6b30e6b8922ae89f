/*
 * Static table sized to the constant count of the referenced enum, with slots 0 to 4 set to 1 to
 * 5. A switch over that enum uses this form to map an ordinal to a case label; any later slot
 * stays 0.
 */
package app.core;

import com.chartboost.sdk.impl.y7;

public abstract class EnumOrdinalMap {
    public static final int[] $SwitchMap$com$chartboost$sdk$impl$y7;

    static {
        int[] ordinals = new int[y7.values().length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[4] = 5;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$chartboost$sdk$impl$y7 = ordinals;
    }
}
