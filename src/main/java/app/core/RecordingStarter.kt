/*
 * Runnable that starts recording for a template record fragment: it resets the wrapped renderer,
 * posts FragmentRunnable code 28 to the root view, and, when the renderer has a usable EGL
 * context, builds an EncoderConfig and hands it to the fragment's recorder. Without a usable EGL
 * context it posts code 29 instead.
 */
package app.core

import android.opengl.EGL14
import android.util.Log
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import java.io.File

class RecordingStarter(
    private val fragment: BaseTemplateRecordFragment,
    private val outputFile: File,
    private val width: Int,
    private val height: Int
) : Runnable {
    override fun run() {
        fragment.wrappedRenderer?.reset()
        val rootView = fragment._binding?.root
        rootView?.post(FragmentRunnable(fragment, 28))

        val eglContext = fragment.renderer?.eglContext
        if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) {
            // Prefers a local music_<id>.mp3 under the app's external files MusicFolder and falls
            // back to the item's url. It is null when the fragment has no context or anything
            // throws.
            val musicPath = try {
                val context = fragment.context
                if (context != null) {
                    val emptyClass = fragment.resolveMusic()
                    val musicDir = File("${context.getExternalFilesDir(null)}/MusicFolder")
                    val musicFile = File(musicDir, "music_${emptyClass.id}.mp3")

                    if (musicFile.exists()) {
                        musicFile.absolutePath
                    } else {
                        emptyClass.url
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }

            val encoder = fragment.recorder
            if (encoder != null) {
                val config = EncoderConfig(
                    width,
                    height,
                    eglContext,
                    outputFile,
                    musicPath
                )
                Log.d("TextureMovieEncoder", "Encoder: startRecording()")
                synchronized(encoder.lock) {
                    // A second start while recording is set only logs and returns, so no second
                    // encoder thread is launched.
                    if (encoder.recording) {
                        Log.w("TextureMovieEncoder", "Encoder thread already running")
                        return
                    }
                    encoder.recording = true
                    Thread(encoder, "TextureMovieEncoder").start()
                    // wait() releases encoder.lock so the new thread can take it. The loop
                    // rechecks encoderReady after every wakeup, and interrupts are swallowed so
                    // waiting goes on.
                    while (!encoder.encoderReady) {
                        try {
                            (encoder.lock as Object).wait()
                        } catch (ignored: InterruptedException) {
                        }
                    }
                }
                // Read only after encoderReady was seen true. The !! throws if the handler is
                // still null.
                val handler = encoder.encoderHandler!!
                handler.sendMessage(handler.obtainMessage(0, config))
            }
        } else {
            val rootView = fragment._binding?.root
            rootView?.post(FragmentRunnable(fragment, 29))
        }
    }
}
