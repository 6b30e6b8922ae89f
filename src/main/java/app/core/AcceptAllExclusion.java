/*
 * Exclusion strategy whose shouldSkip answers true for every object and accessible member.
 */
package app.core;

import java.lang.reflect.AccessibleObject;

public final class AcceptAllExclusion extends ExclusionBase {
    @Override
    public final boolean shouldSkip(Object obj, AccessibleObject accessibleObject) {
        return true;
    }
}
