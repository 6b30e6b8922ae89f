/*
 * Declares one factory method that builds a FetchComponent from an ImageResult and FetchOptions.
 */
package app.core;

public interface ComponentFactory {
    FetchComponent create(ImageResult imageResult, FetchOptions options);
}
