/*
 * Holds a constant TAG set to TaggedComponent's simple class name when this class is initialized.
 */
package app.core;

public abstract class ClassTagHolderF {
    public static final String TAG = TaggedComponent.class.getSimpleName();
}
