/*
 * Copies stored heart counts into a list of records and, for each record that gets a match,
 * refreshes the matching entry in the profile fragment's template cache. The constructor slots are
 * untyped, and invoke casts them to a map by id (first), a map by file key (second), a map by
 * absolute path (third) and a ProfileFragment (fourth).
 */
package app.core

import com.example.baseproject.base.viewModel
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment

class ActionFunction(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Kind 1 (the polygon edges of the magic circle) stands in MagicCircleSparkRenderer
            // as its own addPolygon; nothing selects it here.
            else -> {
                // The value must be a List<RecordInfo>, or the cast throws ClassCastException.
                val records = value as List<RecordInfo>
                return records.map { item ->
                    var info = item
                    // Lookup order is the id map when the id is non-blank, else the file-key map
                    // when the key is non-blank, else nothing. Any miss then falls back to the
                    // path map, so a record with both a blank id and a blank key is matched only
                    // by path.
                    var entity: VideoEntity? = if (info.id.isNotBlank()) {
                        (first as LinkedHashMap<String, VideoEntity>)[info.id]
                    } else {
                        val key = FileUtils.getFileKey(info.file)
                        if (key.isNotBlank()) {
                            (second as Map<String, VideoEntity>)[key]
                        } else {
                            null
                        }
                    }
                    if (entity == null) {
                        entity = (third as LinkedHashMap<String, VideoEntity>)[info.file.absolutePath]
                    }
                    if (entity != null) {
                        // Only heartCount is copied, and a record with no match is returned
                        // unchanged.
                        info = info.copy(heartCount = entity.heartCount)
                        val absolutePath = info.file.absolutePath
                        val fragment = fourth as ProfileFragment
                        val versioned = fragment.viewModel.templateCache[absolutePath]
                        // Only an existing cache entry is replaced, and it keeps its versionKey;
                        // absent paths are not added.
                        if (versioned != null) {
                            fragment.viewModel.templateCache[absolutePath] =
                                CachedProfileRecord(versioned.versionKey, info)
                        }
                    }
                    info
                }
            }
        }
    }
}
