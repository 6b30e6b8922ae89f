/*
 * Keeps each video's RecordInfo in a JSON sidecar file beside the video, read and written with
 * Gson. Reads fall back to a default RecordInfo. setCaption reads the sidecar, changes it and
 * writes it back.
 */
package app.core

import com.example.baseproject.model.RecordInfo
import com.google.gson.Gson
import java.io.File

object RecordInfoStore {
    val gson = Gson()

    fun getRecordInfoFile(file: File): File {
        // For example, a parentless "clip.mp4" maps to "clip.mp4.record_info.json" and keeps its
        // extension, while "/v/clip.mp4" maps to "/v/clip.record_info.json".
        if (file.parentFile == null) {
            return File("${file.path}.record_info.json")
        }
        return File(
            file.parentFile,
            "${file.nameWithoutExtension}.record_info.json"
        )
    }

    fun readRecordInfo(videoFile: File): RecordInfo {
        val recordInfoFile = getRecordInfoFile(videoFile)
        // Any failure yields the default: a missing file, a read error, a parse error, or a null
        // result from empty JSON.
        if (recordInfoFile.exists()) {
            try {
                val json = recordInfoFile.readText(Charsets.UTF_8)
                val data = gson.fromJson(json, RecordInfo::class.java)
                if (data != null) {
                    // The video file is taken from the caller, not from the stored JSON
                    return data.copy(file = videoFile, isSelect = false)
                }
            } catch (e: Throwable) {
                // return default
            }
        }
        return RecordInfo(file = videoFile, isSelect = false)
    }

    /**
     * Overwrites any existing sidecar, and returns false instead of throwing when serialization or
     * the write fails.
     */
    fun writeRecordInfo(recordInfo: RecordInfo): Boolean {
        val recordInfoFile = getRecordInfoFile(recordInfo.file)
        try {
            val json = gson.toJson(recordInfo)
            recordInfoFile.writeText(json, Charsets.UTF_8)
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Fields not passed here keep their stored values, or their defaults when no sidecar could be
     * read.
     */
    fun setCaption(recordPath: File, caption: String, isPublic: Boolean): Boolean {
        val current = readRecordInfo(recordPath)
        return writeRecordInfo(current.copy(isSelect = false, caption = caption, isPublic = isPublic))
    }
}
