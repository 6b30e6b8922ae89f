/*
 * Holds a constant TAG set to DownloadManager2's simple class name when this class is initialized.
 */
package app.core;

public abstract class ClassTagHolderB {
    public static final String TAG = DownloadManager2.class.getSimpleName();
}
