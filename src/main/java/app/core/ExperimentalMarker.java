/*
 * Memberless marker annotation; with default CLASS retention it is not visible through reflection.
 */
package app.core;

public @interface ExperimentalMarker {}
