/*
 * Holds one DownloadManager2 instance so it can be passed around as a single value.
 */
package app.core

class DownloadManagerHolder(val downloadManager: DownloadManager2)
