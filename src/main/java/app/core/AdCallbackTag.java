/*
 * Holds a log tag equal to the simple class name of AdCallback.
 */
package app.core;

public abstract class AdCallbackTag
{
	public static final String TAG = AdCallback.class.getSimpleName();
}
