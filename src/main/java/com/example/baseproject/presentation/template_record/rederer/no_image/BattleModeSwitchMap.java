/*
 * Holds a lookup table from JsonToken to small integer cases: NUMBER maps to 1, STRING maps to 2
 * and every other token maps to 0.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image;

import android.util.JsonToken;

public abstract class BattleModeSwitchMap {
    // Indexed by JsonToken ordinal
    public static final int[] array;

    static {
        int[] battleModes = new int[DomainExpansionRenderer.BattleMode.values().length];
        try {
            battleModes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            DomainExpansionRenderer.BattleMode mode = DomainExpansionRenderer.BattleMode.HIDDEN;
            battleModes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            DomainExpansionRenderer.BattleMode mode = DomainExpansionRenderer.BattleMode.HIDDEN;
            battleModes[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            DomainExpansionRenderer.BattleMode mode = DomainExpansionRenderer.BattleMode.HIDDEN;
            battleModes[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Sized from JsonToken.values(), so every ordinal has a slot that starts at 0.
        int[] jsonTokens = new int[JsonToken.values().length];
        // A NoSuchFieldError from a constant missing at run time is swallowed, which leaves that
        // slot at 0 instead of failing class initialization.
        try {
            jsonTokens[JsonToken.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            jsonTokens[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        array = jsonTokens;
    }
}
