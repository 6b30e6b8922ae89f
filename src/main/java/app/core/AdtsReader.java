/*
 * Splits a byte stream of audio frames into samples. consume runs a three-state machine: it scans
 * for a 0xFF byte followed by a byte with its top three bits set, collects a four-byte header, and
 * then copies the frame body until frameSize bytes are done. Only the first header that
 * FrameHeaderReader accepts sends a Format to the TrackOutput. Each completed frame is committed
 * at timeUs, and timeUs then advances by one frame duration. createTracks must run before consume,
 * and packetStarted supplies the timestamps.
 */
package app.core;

public final class AdtsReader implements TrackReader {
    private static final int STATE_FINDING_SYNC = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    /**
     * Holds the four header bytes. Byte 0 is set to 0xFF here and never overwritten, because
     * header copying always starts at offset 2 or later.
     */
    public final SampleBuffer headerScratch;
    public final FrameHeaderReader headerReader;
    public final String trackId;

    public String language;
    public TrackOutput trackOutput;
    public int state;
    /**
     * Timestamp of the next frame. The value -9223372036854775807L means none is known, and then
     * frames are written without sample metadata.
     */
    public long timeUs;

    public boolean formatSent;
    public boolean previousFfByte;
    /**
     * Counts bytes of the current frame, the four header bytes included, so it is compared against
     * frameSize, which covers the whole frame.
     */
    public int frameBytesRead;
    public int frameSize;
    public long frameDurationUs;

    public AdtsReader(String trackId) {
        state = STATE_FINDING_SYNC;
        headerScratch = new SampleBuffer(4);
        headerScratch.data[0] = (byte) 0xff;
        headerReader = new FrameHeaderReader();
        timeUs = -9223372036854775807L;
        this.trackId = trackId;
    }

    @Override
    public final void seek() {
        state = STATE_FINDING_SYNC;
        frameBytesRead = 0;
        previousFfByte = false;
        timeUs = -9223372036854775807L;
    }

    @Override
    public final void createTracks(ExtractorOutput output, TrackIdGenerator idGenerator) {
        // ensureInitialized must run before generateNewId. The language is read after the first id
        // and the output track after the second.
        idGenerator.ensureInitialized();
        idGenerator.generateNewId();
        language = idGenerator.language;
        idGenerator.generateNewId();
        trackOutput = output.track(idGenerator.id, 1);
    }

    @Override
    public final void packetStarted(long pesTimeUs, int flags) {
        // Only a known packet time replaces timeUs; otherwise the time extrapolated from earlier
        // frames carries on.
        if (pesTimeUs != -9223372036854775807L) {
            timeUs = pesTimeUs;
        }
    }

    @Override
    public final void packetFinished() {}

    @Override
    public final void consume(SampleBuffer data) {
        // Fails unless createTracks has run. Each pass either advances the buffer position or
        // changes state, so the loop ends once the buffer is used up.
        Assertions.checkStateNotNull(trackOutput);
        while (data.bytesLeft() > 0) {
            switch (state) {
                case 0:
                    findNextSample(data);
                    break;
                case 1:
                    // A false result means either that more header bytes are needed or that the
                    // header was rejected and scanning was reset.
                    if (readHeaderRest(data)) {
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case 2:
                    readSampleRest(data);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private final void findNextSample(SampleBuffer data) {
        byte[] bytes = data.data;
        int startOffset = data.position;
        int endOffset = data.limit;

        for (int i = startOffset; i < endOffset; i++) {
            // previousFfByte persists across consume calls, so a sync pair split between two
            // buffers is still found.
            boolean wasPreviousByteFF = previousFfByte;
            byte currentByte = bytes[i];
            previousFfByte = (currentByte & 0xFF) == 0xFF;

            boolean isAtSecondByte = wasPreviousByteFF
                    && (currentByte & 0xE0) == 0xE0;

            if (isAtSecondByte) {
                // Leaves the position just after the second sync byte, where the remaining two
                // header bytes begin. frameBytesRead of 2 counts the bytes already in scratch.
                data.setPosition(i + 1);
                previousFfByte = false;
                headerScratch.data[1] = bytes[i];
                frameBytesRead = 2;
                state = STATE_READING_HEADER;
                return;
            }
        }

        // No sync was found, so the whole buffer is skipped, but a trailing 0xFF is remembered for
        // the next call.
        data.setPosition(endOffset);
    }

    private boolean readHeaderRest(SampleBuffer data) {
        int bytesToCopy = Math.min(data.bytesLeft(), 4 - frameBytesRead);

        data.readBytes(headerScratch.data, frameBytesRead, bytesToCopy);
        frameBytesRead += bytesToCopy;
        if (frameBytesRead < 4) {
            return false;
        }

        headerScratch.setPosition(0);
        int headerValue = headerScratch.readInt();
        FrameHeaderReader header = headerReader;

        // On a rejected header, scanning resumes after the four header bytes.
        if (!header.parseHeader(headerValue)) {
            frameBytesRead = 0;
            state = STATE_FINDING_SYNC;
            return false;
        } else {
            frameSize = header.frameSize;
            if (!formatSent) {
                int sampleRate = header.sampleRate;
                // For example, a durationUs of 1024 at 48000 Hz gives 1000000*1024/48000 = 21333
                // by integer division.
                frameDurationUs = 1000000L * header.durationUs / sampleRate;
                FormatBuilder builder = new FormatBuilder();
                builder.language = this.language;
                builder.sampleMimeType = (String) header.mimeType;
                builder.maxInputSize = 4096;
                builder.channelCount = header.channels;
                builder.sampleRate = sampleRate;
                builder.id = this.trackId;
                Format2 format = new Format2(builder);
                trackOutput.format(format);
                formatSent = true;
            }

            headerScratch.setPosition(0);
            // The header is written as the start of the sample, before the body bytes.
            trackOutput.sampleData(4, headerScratch);
            state = STATE_READING_SAMPLE;
            return true;
        }
    }

    private final void readSampleRest(SampleBuffer data) {
        int remainingBytes = Math.min(data.bytesLeft(), frameSize - frameBytesRead);
        trackOutput.sampleData(remainingBytes, data);
        frameBytesRead += remainingBytes;
        if (frameBytesRead < frameSize) {
            return;
        }

        // Without a timestamp, the frame bytes are already written but no metadata commits them.
        if (timeUs != -9223372036854775807L) {
            trackOutput.sampleMetadata(
                    timeUs, 1, frameSize, 0, null);
            timeUs += frameDurationUs;
        }

        frameBytesRead = 0;
        state = STATE_FINDING_SYNC;
    }
}
