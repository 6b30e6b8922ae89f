/*
 * Holds a constant TAG set to ViewabilityTracker's simple class name when this class is
 * initialized.
 */
package app.core;

public abstract class ClassTagHolderC {
    public static final String TAG = ViewabilityTracker.class.getSimpleName();
}
