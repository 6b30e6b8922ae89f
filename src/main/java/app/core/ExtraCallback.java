/*
 * A marker interface that adds no methods to BaseListener.
 */
package app.core;

public interface ExtraCallback extends BaseListener {}
