/*
 * Static one-call wrappers around newer Android media, job and surface APIs: constructors for
 * metrics event builders, setters on capability and track-change builders, an expedited-job flag,
 * and applying a transaction on draw. The capability methods return their builder for chaining;
 * the setters return nothing.
 */
package app.core;

import android.app.job.JobInfo;
import android.media.ApplicationMediaCapabilities;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.OutcomeReceiver;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class MediaApiHelper {
    public static ApplicationMediaCapabilities.Builder addDolbyVisionHdr(ApplicationMediaCapabilities.Builder builder) {
        // Adds that HDR type's feature string and passes the builder's return value through.
        return builder.addSupportedHdrType("android.media.feature.hdr.dolby_vision");
    }

    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * The int goes straight to the TrackChangeEvent.Builder constructor, which takes the track
     * type.
     */
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int i) {
        return new TrackChangeEvent.Builder(i);
    }

    public static ApplicationMediaCapabilities.Builder addHevcMimeType(ApplicationMediaCapabilities.Builder builder) {
        // Declares HEVC video, by its MIME type, as supported.
        return builder.addSupportedVideoMimeType("video/hevc");
    }

    /**
     * This is an unchecked cast: any other type throws ClassCastException, and null passes
     * through.
     */
    public static OutcomeReceiver asOutcomeReceiver(Object obj) {
        return (OutcomeReceiver) obj;
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setTrackStateOff(TrackChangeEvent.Builder builder) {
        // Passes track state 0, and setTrackStateOn passes 1; these match TrackChangeEvent's off
        // and on state constants.
        builder.setTrackState(0);
    }

    public static void setTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float f) {
        builder.setVideoFrameRate(f);
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int i) {
        builder.setTrackChangeReason(i);
    }

    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguageRegion(str);
    }

    public static void applyTransactionOnDraw(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
