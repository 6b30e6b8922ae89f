/*
 * Abstract type that adds no members to SourceFactorySupport.
 */
package app.core;

public abstract class BaseSourceFactory extends SourceFactorySupport {
}
