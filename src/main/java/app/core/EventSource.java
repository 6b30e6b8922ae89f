/*
 * Interface adding no members to EventSourceBase, usable as its own type.
 */
package app.core;

public interface EventSource extends EventSourceBase {
}
