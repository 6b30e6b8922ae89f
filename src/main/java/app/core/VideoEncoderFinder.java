/*
 * Finder that forwards each MIME-type lookup to VideoEncoderInfoImpl.a and returns that result as
 * it is.
 */
package app.core;

import androidx.camera.video.internal.encoder.VideoEncoderInfo;
import androidx.camera.video.internal.encoder.VideoEncoderInfoImpl;

public final class VideoEncoderFinder implements VideoEncoderInfo.Finder {


    @Override
    public final VideoEncoderInfo find(String mimeType) {
        return VideoEncoderInfoImpl.a(mimeType);
    }
}
