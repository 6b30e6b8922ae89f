/*
 * Supplies an integer score for a given cache key object.
 */
package app.core;

public interface ScoreProvider {
    int getScore(Object cacheKey);
}
