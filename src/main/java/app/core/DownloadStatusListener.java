/*
 * Callback contract for download state changes: failure with an int and a message, pause, and
 * progress, each given the item concerned.
 */
package app.core;

public interface DownloadStatusListener {
    void onDownloadFailed(com.bykv.vk.openvk.ZRu.ZRu.ZRu.mZ.mZ item, int value, String message);

    void onDownloadPaused(com.bykv.vk.openvk.ZRu.ZRu.ZRu.mZ.mZ item, int value);

    void onDownloadProgress(com.bykv.vk.openvk.ZRu.ZRu.ZRu.mZ.mZ item, int value);
}
