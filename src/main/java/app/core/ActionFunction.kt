package app.core

import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.MagicCircleSparkRenderer
import kotlin.jvm.internal.Ref

/**
 * Dispatches on kind; first through fourth are untyped slots cast per kind, so a wrong type throws
 * ClassCastException.
 */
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
            1 -> {
                val angles = value as List<Float>
                val corners = angles.map { angle ->
                    // độ → radian
                    val radians = (angle * 0.0174533f).toDouble()
                    val renderer = first as MagicCircleSparkRenderer
                    Pair(
                        Math.cos(radians).toFloat() * renderer.radius,
                        Math.sin(radians).toFloat() * renderer.radius
                    )
                }
                // Empty angles draw nothing, and a single angle draws a zero-length edge to
                // itself.
                val size = corners.size
                var i = 0
                while (i < size) {
                    val startX = corners[i].first
                    val startY = corners[i].second
                    i++
                    val endX = corners[i % corners.size].first
                    val endY = corners[i % corners.size].second
                    // Steps 0..150 inclusive give 151 points per edge, with t running from 0 to 1.
                    for (step in 0..150) {
                        val t = step.toFloat() / 150
                        val x = MathUtils2.mix(endX, startX, t, startX)
                        val y = MathUtils2.mix(endY, startY, t, startY)
                        MagicCircleSparkRenderer.addPoint(
                            second as FloatArray,
                            third as Ref.IntRef,
                            fourth as FloatArray,
                            x,
                            y,
                            6.0f
                        )
                    }
                }
                return Unit
            }

            else -> {
                val records = value as List<RecordInfo>
                return records.map { item ->
                    var info = item
                    // Lookup order is by id when set, else by the key from the file, then by
                    // absolute path.
                    var entity: VideoEntity? = if (info.id.isNotBlank()) {
                        (first as LinkedHashMap<String, VideoEntity>)[info.id]
                    } else {
                        val key = videoKeyOf(info.file)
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
                        // Only heartCount is taken from the entity.
                        info = info.copy(heartCount = entity.heartCount)
                        val absolutePath = info.file.absolutePath
                        val fragment = fourth as ProfileFragment
                        val versioned = fragment.viewModel.cachedRecords[absolutePath]
                        // The cache entry is only updated when already present, keeping its
                        // versionKey.
                        if (versioned != null) {
                            fragment.viewModel.cachedRecords[absolutePath] =
                                VersionedRecord(versioned.versionKey, info)
                        }
                    }
                    info
                }
            }
        }
    }
}
