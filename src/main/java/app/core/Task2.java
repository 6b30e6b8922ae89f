/*
 * Single-method contract whose execute returns an untyped Object result.
 */
package app.core;

public interface Task2 {
    Object execute();
}
