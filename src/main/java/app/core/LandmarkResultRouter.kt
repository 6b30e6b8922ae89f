/*
 * Each result is cast, together with its output image, to the types its mode expects, then handed
 * to the target object. Modes 0 and 1 both forward face landmarks and modes 2 and 3 both forward
 * pose landmarks to a HandGestureManager. Any other mode treats the target as a SelfieSegmenter
 * and passes it the first confidence mask as floats. A mode paired with the wrong target or result
 * type fails with ClassCastException at the cast.
 */
package app.core

import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.google.mediapipe.framework.image.ByteBufferExtractor
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.OutputHandler
import com.google.mediapipe.tasks.core.TaskResult
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult

// Routes MediaPipe landmarker and segmenter results by [mode].
class LandmarkResultRouter(val target: Any, val mode: Int) :
    OutputHandler.ResultListener<TaskResult, Any> {
    override fun run(result: TaskResult, output: Any) {
        when (mode) {
            0 -> {
                val r = result as FaceLandmarkerResult
                val i = output as MPImage
                (target as HandGestureManager).onFaceLandmarkerResult(r, i)
            }

            1 -> {
                val r = result as FaceLandmarkerResult
                val i = output as MPImage
                (target as HandGestureManager).onFaceLandmarkerResult(r, i)
            }

            2 -> {
                val r = result as PoseLandmarkerResult
                val i = output as MPImage
                (target as HandGestureManager).onPoseLandmarkerResult(r, i)
            }

            3 -> {
                val r = result as PoseLandmarkerResult
                val i = output as MPImage
                (target as HandGestureManager).onPoseLandmarkerResult(r, i)
            }

            else -> {
                // The landmark branches do not close the image here; this branch closes it in
                // finally, so it is released whether a mask is delivered, skipped or extraction
                // throws.
                val r = result as ImageSegmenterResult; val mp = output as MPImage
                val seg = target as SelfieSegmenter
                try {
                    val masks = r.confidenceMasks()
                    // confidenceMasks is an Optional, and an absent or empty list means no
                    // callback fires for that frame.
                    if (masks.isPresent && masks.get().isNotEmpty()) {
                        // Only the first mask is used; for a 256×256 float mask the buffer holds
                        // 65536 values, with width and height sent alongside.
                        val mask = masks.get()[0]
                        val w = mask.width
                        val h = mask.height
                        val buf = ByteBufferExtractor.extract(mask).asFloatBuffer()
                        // A null callback drops the mask silently.
                        seg.callback?.onMask(buf, w, h)
                    }
                } finally {
                    mp.close()
                }
            }
        }
    }
}
