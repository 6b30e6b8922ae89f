/*
 * Loader contract: a check whether a model is supported, and a load at a given size with options.
 */
package app.core;

public interface ResourceLoader {


    boolean canHandle(Object model);

    LoadData load(Object data, int width, int height, Options options);
}
