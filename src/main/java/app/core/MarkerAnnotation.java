/*
 * Memberless annotation with default class retention, so reflection cannot read it at runtime.
 */
package app.core;

public @interface MarkerAnnotation {
}
