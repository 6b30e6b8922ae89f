/*
 * Callback deciding whether an EventSource2 is accepted at a position under an int mask.
 */
package app.core;

public interface SelectionFilter {
    boolean accept(EventSource2 selection, int position, int mask);
}
