package app.core

import kotlin.coroutines.Continuation

/**
 * JvmStatic lets Java callers invoke probeFrame as a static method.
 */
object FrameUtils {
    // No-op hook that receives a coroutine frame.
    @JvmStatic
    fun probeFrame(frame: Continuation<*>) {
    }
}
