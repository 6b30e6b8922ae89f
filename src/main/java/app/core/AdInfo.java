/*
 * Exposes an ad's list of impression URLs and its placement reference id.
 */
package app.core;

import java.util.List;

public interface AdInfo {
    List<String> getImpressionUrls();

    String getPlacementRefId();
}
