package app.core

import android.util.Log

/** Log of the recording encoder's life cycle. */
object RecordLog {
    val logger = Logger()

    class Logger {
        fun log() {
            Log.d("TextureMovieEncoder", "Recording started, encoder callback attached")
        }
    }
}
