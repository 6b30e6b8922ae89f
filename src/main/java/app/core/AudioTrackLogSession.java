/*
 * Passes a holder's log session ID to an AudioTrack, skipping the platform's none value.
 */
package app.core;

import android.media.AudioTrack;
import android.media.metrics.LogSessionId;

import androidx.annotation.DoNotInline;

public abstract class AudioTrackLogSession {
    @DoNotInline
    public static void applyLogSessionId(AudioTrack track, AudioSessionHolder sessionHolder) {
        LogSessionId logSessionId;
        LogSessionWrapper wrapper = sessionHolder.logSession;
        // Throws NullPointerException when the holder has no log session wrapper.
        wrapper.getClass();
        logSessionId = wrapper.logSessionId;
        if (!logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            track.setLogSessionId(logSessionId);
        }
    }
}
