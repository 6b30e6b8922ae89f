package app.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.ref.WeakReference

/**
 * Runs TextureMovieEncoder's work on its own Looper thread, one message at a time: 0 start (obj is
 * the EncoderConfig), 1 stop, 3 a frame was drawn to the input surface, 5 quit the thread.
 * Built on the encoder thread after Looper.prepare, so it binds to that thread's looper.
 */
class EncoderHandler(encoder: TextureMovieEncoder) : Handler(Looper.myLooper()!!) {
    private val encoderRef = WeakReference(encoder)

    override fun handleMessage(msg: Message) {
        val encoder = encoderRef.get()
        if (encoder == null) {
            Log.w("EncoderHandler", "EncoderHandler.handleMessage: encoder is null")
            return
        }
        when (msg.what) {
            0 -> encoder.handleStartRecording(msg.obj as EncoderConfig)
            1 -> encoder.handleStopRecording()
            3 -> encoder.handleFrameAvailable()
            5 -> Looper.myLooper()?.quit()
            else -> throw RuntimeException("Unhandled msg what=${msg.what}")
        }
    }
}
