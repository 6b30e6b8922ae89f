/*
 * Media3 consumer that holds an event dispatcher, a load event, and its media data. For each
 * listener it receives, it forwards all four to a static EventDispatcher method.
 */
package app.core;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class MediaLoadEventConsumer implements Consumer {

    public final int kind;


    public final LoadEventInfo loadInfo;


    public final MediaLoadData mediaData;


    public final MediaSourceEventListener.EventDispatcher dispatcher;


    public MediaLoadEventConsumer(MediaSourceEventListener.EventDispatcher dispatcher, LoadEventInfo loadInfo, MediaLoadData mediaData, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.loadInfo = loadInfo;
        this.mediaData = mediaData;
    }


    @Override
    public final void accept(Object obj) {
        // Kind 0 calls EventDispatcher.f and any other kind calls EventDispatcher.g. obj must be a
        // MediaSourceEventListener or the cast throws.
        switch (kind) {
            case 0:
                MediaSourceEventListener.EventDispatcher.f(dispatcher, loadInfo, mediaData, (MediaSourceEventListener) obj);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.g(dispatcher, loadInfo, mediaData, (MediaSourceEventListener) obj);
        }
    }
}
