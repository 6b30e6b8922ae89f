/*
 * Mutable snapshot of one download's status, percent, start time and byte counts.
 */
package app.core

class DownloadProgress {
    @DownloadStatus
    var status = 0
    var progressPercent = 0
    var timestampDownloadStart: Long = 0
    var sizeBytes: Long = 0
    var startBytes: Long = 0

    companion object {
        /**
         * Copies the fields one by one into a new instance, so later changes to the source do not
         * affect the copy.
         */
        fun copy(progress: DownloadProgress): DownloadProgress {
            val copy = DownloadProgress()
            copy.status = progress.status
            copy.progressPercent = progress.progressPercent
            copy.timestampDownloadStart = progress.timestampDownloadStart
            copy.sizeBytes = progress.sizeBytes
            copy.startBytes = progress.startBytes
            return copy
        }
    }
}
