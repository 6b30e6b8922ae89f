/*
 * A comparator whose ordering is picked by id, casting helper and both elements to the types that
 * case expects; a mismatch throws.
 */
package app.core

import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.internal.compat.workaround.SurfaceSorter
import androidx.camera.video.VideoCapture
import android.graphics.Rect
import android.util.Size
import androidx.credentials.webauthn.Cbor
import kotlin.jvm.internal.Ref

/**
 * Comparator whose ordering is chosen by [id]; [helper] carries the state that ordering needs.
 */
class SwitchComparator<T>(
    val helper: Any?,
    val id: Int
) : java.util.Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // Any id other than 0 to 3 calls helper as a function, and toInt truncates the result, so
        // 0.7 becomes 0 and the pair counts as equal.
        return when (id) {
            0 -> Cbor.a(
                helper as  Ref.ObjectRef<ByteArray>,
                p0 as ByteArray,
                p1 as ByteArray
            )
            1 -> {
                val f = (helper as ScoreProvider)
                // Subtracts p0's score from p1's, so higher scores sort first: scores 3 and 5 give
                // 2, which places the 5 before the 3.
                f.getScore(p1) - f.getScore(p0)
            }
            2 -> SurfaceSorter.a(
                helper as SurfaceSorter, p0 as SessionConfig.OutputConfig,
                p1 as SessionConfig.OutputConfig
            )
            3 -> VideoCapture.c(helper as Rect, p0 as Size, p1 as Size)
            else -> {
                (helper as ((T, T) -> Number)).invoke(p0, p1).toInt()
            }
        }

    }
}
