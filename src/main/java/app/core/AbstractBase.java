/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.core;

abstract public class AbstractBase {
}
