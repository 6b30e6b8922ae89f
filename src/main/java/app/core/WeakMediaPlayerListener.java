/*
 * Receives each MediaPlayer event for a MediaPlayerWrapper and forwards it to the matching
 * listener field on that wrapper. The wrapper is held through a WeakReference, so registering this
 * object with the platform player does not keep the wrapper reachable. Once the wrapper is
 * collected, the void callbacks do nothing and the boolean ones return false. Each forward runs
 * inside a catch-all, so a throwing listener never propagates back into MediaPlayer.
 */
package app.core;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

public final class WeakMediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Read afresh on each callback, since the referent can be cleared at any time.
     */
    public final WeakReference playerRef;

    public WeakMediaPlayerListener(MediaPlayerWrapper mediaPlayerWrapper) {
        this.playerRef = new WeakReference(mediaPlayerWrapper);
    }

    /**
     * Forwards the buffering percentage with the wrapper, not the platform player, as the source.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper != null) {
                OnBufferingListener onBufferingListener = mediaPlayerWrapper.onBufferingListener;
                if (onBufferingListener != null) {
                    onBufferingListener.onBufferingUpdate(mediaPlayerWrapper, i);
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Like each void callback here, completion is dropped when the wrapper is gone or its listener
     * is null.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper != null) {
                OnCompletionListener onCompletionListener = mediaPlayerWrapper.onCompletionListener;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayerWrapper);
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Reports the error as handled only when a listener exists and returns true. Any other
     * outcome, including a listener that throws (the inner catch leaves i3 at 0), returns false.
     * MediaPlayer then goes on to call its completion listener.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        boolean z;
        int i3 = 0;
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper == null) {
                return false;
            }
            try {
                OnErrorListener onErrorListener = mediaPlayerWrapper.onErrorListener;
                if (onErrorListener != null && onErrorListener.onError(mediaPlayerWrapper, i, i2)) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    i3 = 1;
                }
            } catch (Throwable unused) {
            }
            return i3 != 0;
        } catch (Throwable unused2) {
            return false;
        }
    }

    /**
     * Follows the same handled rule as onError, but the wrapper's selectionFilter makes the
     * decision. A missing or throwing filter reports the info as not handled.
     */
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        boolean z;
        int i3 = 0;
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper == null) {
                return false;
            }
            try {
                SelectionFilter selectionFilter = mediaPlayerWrapper.selectionFilter;
                if (selectionFilter != null && selectionFilter.accept(mediaPlayerWrapper, i, i2)) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    i3 = 1;
                }
            } catch (Throwable unused) {
            }
            return i3 != 0;
        } catch (Throwable unused2) {
            return false;
        }
    }

    /**
     * Forwarded only while the wrapper is alive, so a prepare that finishes after collection is
     * dropped without notice.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper != null) {
                OnPreparedListener onPreparedListener = mediaPlayerWrapper.onPreparedListener;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayerWrapper);
                }
            }
        } catch (Throwable unused) {
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper != null) {
                OnSeekListener onSeekListener = mediaPlayerWrapper.onSeekListener;
                if (onSeekListener != null) {
                    onSeekListener.onSeekComplete(mediaPlayerWrapper);
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Passes the new width and height followed by two constant 1 values, whatever the platform
     * player reports.
     */
    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        try {
            MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) this.playerRef.get();
            if (mediaPlayerWrapper != null) {
                OnVideoSizeListener onVideoSizeListener = mediaPlayerWrapper.onVideoSizeListener;
                if (onVideoSizeListener != null) {
                    onVideoSizeListener.onVideoSizeChanged(mediaPlayerWrapper, i, i2, 1, 1);
                }
            }
        } catch (Throwable unused) {
        }
    }
}
