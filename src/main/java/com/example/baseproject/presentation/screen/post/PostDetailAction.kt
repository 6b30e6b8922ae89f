/*
 * Serves as either of a post detail screen's two actions, chosen by which constructor is called:
 * record before fragment gives mode 1, which deletes the post, and fragment before record gives
 * mode 0, which saves the video. Deleting removes the video file, its record-info file and its
 * database row. It then drops the record from the fragment's list and adapter, and either shows an
 * interstitial ad when none remain or plays the item at the clamped current position.
 */
package com.example.baseproject.presentation.screen.post

import android.Manifest
import android.os.Build
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.core.RecordInfoStore
import app.core.VideoDeletionAdapter
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.toVideoEntity
import com.sdk.android_xcore.utils.PlayerInstance
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PostDetailAction private constructor(
    val mode: Int,
    val record: RecordInfo,
    val fragment: PostDetailFragment
) : () -> Unit {

    constructor(
        record: RecordInfo,
        fragment: PostDetailFragment
    ) : this(1, record, fragment)

    constructor(
        fragment: PostDetailFragment,
        record: RecordInfo
    ) : this(0, record, fragment)

    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.logEventWithVersion("post_detail_download_click")
                val file = record.file
                // From Android 10 (API 29) saving starts at once. Older versions first ask for
                // write access to external storage and save from PermissionCallback.onFinish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val c = fragment.context
                    if (c != null) {
                        fragment.lifecycleScope.launch {
                            fragment.startSaveVideo(c, file)
                        }
                    }
                } else {
                    fragment.launchPermissionRequest(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PermissionCallback(fragment, file)
                    )
                }
            }
            else -> {
                // Playback stops before the file it reads is deleted.
                PlayerInstance.stop()
                val path = record.file.path
                try {
                    val videoFile = File(path)
                    if (videoFile.exists()) {
                        videoFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A failure to delete the companion info file is ignored.
                runCatching {
                    RecordInfoStore.getRecordInfoFile(record.file).delete()
                }
                // The post's library row goes too, so the feed no longer lists it.
                val db = fragment.trendingViewModel.videoRepository.videoDao.database
                fragment.trendingViewModel.viewModelScope.launch(Dispatchers.IO) {
                    db.runInTransaction { VideoDeletionAdapter(db).handle(record.toVideoEntity()) }
                }
                // Records are matched by id, so every entry sharing this record's id is removed.
                val mutable = fragment.records.toMutableList()
                mutable.removeAll { it.id == record.id }
                fragment.records = mutable
                fragment.recordAdapter?.submitList(mutable)
                if (mutable.isEmpty()) {
                    fragment.showInterAd()
                } else {
                    val currentPosition = fragment.currentPosition
                    val lastIndex = mutable.lastIndex
                    // Clamps the position to the shortened list: with 5 items and currentPosition
                    // 4, deleting leaves lastIndex 3, so playItem receives 3 and 0.
                    val pos = if (currentPosition > lastIndex) lastIndex else currentPosition
                    val safePosition = if (pos < 0) 0 else pos
                    fragment._binding?.rcvTrendingDetail?.scrollToPosition(safePosition)
                    fragment.lifecycleScope.launch {
                        fragment.playItem(safePosition, 0)
                    }
                }
            }
        }
    }
}
