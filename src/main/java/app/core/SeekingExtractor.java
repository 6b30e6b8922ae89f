/*
 * Declares seek-map creation, reading a position from input, and starting a seek.
 */
package app.core;

import java.io.IOException;

public interface SeekingExtractor {
    SeekMap createSeekMap();

    long readPosition(ExtractorInput extractorInput) throws IOException;

    void startSeek(long j);
}
