/*
 * Extends BaseListener without adding members, giving only a narrower type.
 */
package app.core;

public interface ExtendedListener extends BaseListener {
}
