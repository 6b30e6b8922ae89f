/*
 * Detects which packet reader fits a paged bitstream and drives it through a state machine. sniff
 * peeks at the first page and picks a FLAC, verified-header or Opus reader. read then runs that
 * reader's state code: it first parses header packets to set the format and seeker, then emits
 * payload packets as samples. seek rewinds or retargets the reader. All parsing state lives in the
 * chosen reader, so init must come before read.
 */
package app.core;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;
import java.util.Arrays;

public final class BitstreamExtractor implements ContainerExtractor {
    /**
     * Set by init; read asserts it is non-null.
     */
    public ProgressivePeriod output;
    /**
     * Chosen by sniff; holds the packet, header setup, seeker, granule counters and state code. It
     * is null until a sniff succeeds.
     */
    public BitstreamReader reader;
    /**
     * Guards the one-time track setup in read.
     */
    public boolean initialized;

    public final boolean sniff(ExtractorInput input) throws IOException {
        PageHeader header = new PageHeader();
        // Fails when no page header can be read or when the header type lacks the bit valued 2.
        if (!header.populate(input, true) || (header.type & 2) != 2) {
            return false;
        }
        // Only up to 8 body bytes are peeked, so the later checks see at most that much: a 30-byte
        // body gives 8 and a 5-byte body gives 5.
        int length = Math.min(header.bodySize, 8);
        SampleBuffer sampleBuffer = new SampleBuffer(length);
        input.peekFully(sampleBuffer.data, 0, length, false);

        // 0x7F followed by the "FLAC" signature
        sampleBuffer.setPosition(0);
        // Needs five bytes: one marker byte plus a four-byte signature.
        if (sampleBuffer.bytesLeft() >= 5 && sampleBuffer.readUnsignedByte() == 127 && sampleBuffer.readUnsignedInt() == 0x464c4143) {
            reader = new FlacBitstreamReader();
        }
        else {
            // Each check starts again from offset 0 because the previous one advanced the buffer
            // position.
            sampleBuffer.setPosition(0);
            boolean verified = false;
            // A ParserException from the header check counts as no match, so detection falls
            // through to the Opus magic test.
            try {
                verified = HeaderChecks.verifyHeader(1, sampleBuffer, true);
            } catch (ParserException e) {}

            if (verified) {
                reader = new VerifiedHeaderReader();
            } else {
                sampleBuffer.setPosition(0);
                if (!OpusReader.matchesMagic(sampleBuffer, OpusReader.HEAD)) {
                    return false;
                }
                reader = new OpusReader();
            }
        }

        return true;
    }

    @Override
    public void seek(long timeUs, long seekPosition) {
        BitstreamReader reader = this.reader;
        if (reader != null) {
            VertexBatch vertexBatch = reader.packet;
            PageHeader pageHeader = (PageHeader) vertexBatch.data;
            pageHeader.type = 0;
            pageHeader.granulePosition = 0;
            pageHeader.pageSequence = 0;
            pageHeader.headerSize = 0;
            pageHeader.bodySize = 0;
            ((SampleBuffer) vertexBatch.buffer).resetLimit(0);
            vertexBatch.capacity = -1;
            vertexBatch.dirty = false;
            // A first argument of 0 restarts the reader, and it also resets header state only
            // while no seek map has been emitted.
            if (timeUs == 0) {
                boolean resetFirstHeader = !reader.seekMapSet;
                reader.reset(resetFirstHeader);
            } else if (reader.state != 0) {
                long granulePosition = (reader.sampleRate * seekPosition) / 1000000;
                reader.targetGranule = granulePosition;
                SeekingExtractor seeker = reader.seeker;
                int i = BinarySearch.SDK_LEVEL;
                seeker.startSeek(granulePosition);
                reader.state = 2;
            }
        }
    }

    @Override
    public boolean canRead(InputSource extractorInput) throws IOException {
        // Sniff failures from malformed data become false rather than an exception.
        try {
            return sniff((ExtractorInput)extractorInput);
        } catch (ParserException e) {
            return false;
        }
    }

    @Override
    public int read(InputSource input, ObjectPool seekPoint) throws IOException {
        Assertions.checkStateNotNull(this.output);
        BitstreamReader reader = this.reader;
        // Detects the reader lazily when canRead was not called first. peekPosition is rewound so
        // the sniffed bytes are read again as data.
        if (reader == null) {
            ExtractorInput sniffInput = (ExtractorInput)input;
            if (!sniff(sniffInput)) {
                throw ParserException.a("Failed to determine bitstream type", null);
            }

            sniffInput.peekPosition = 0;
        }

        // Runs once: declares a single track, ends track declaration, and wires the output and
        // track into the reader before resetting it.
        if (!this.initialized) {
            TrackOutput trackOutput = this.output.track(0, 1);
            this.output.endTracks();
            reader = this.reader;
            reader.output = this.output;
            reader.trackOutput = trackOutput;
            reader.reset(true);
            this.initialized = true;
        }

        BitstreamReader bitsReader = this.reader;
        Assertions.checkStateNotNull(bitsReader.trackOutput);
        int i = BinarySearch.SDK_LEVEL;

        // States: 0 reads header packets, 1 skips payloadStart bytes, 2 reads payload packets, and
        // 3 means end of input.
        label126:
        switch(bitsReader.state) {
            case 0:
                while(true) {
                    while(true) {
                        ExtractorInput extractorInput = (ExtractorInput)input;
                        // With no more packets the state becomes 3, and the break reaches the
                        // final return -1.
                        if (!bitsReader.packet.readFrom(extractorInput)) {
                            bitsReader.state = 3;
                            break label126;
                        }

                        bitsReader.packetLength = extractorInput.position - bitsReader.payloadStart;
                        VertexBatch vertexBatch = bitsReader.packet;
                        long length = bitsReader.payloadStart;
                        VideoAdSessionConfig videoAdSessionConfig = bitsReader.setupData;
                        SampleBuffer sampleBuffer = (SampleBuffer) vertexBatch.buffer;
                        // readHeaders returns true while more header packets are needed; the loop
                        // then moves payloadStart to the current position and reads the next
                        // packet.
                        if (!bitsReader.readHeaders(sampleBuffer, length, videoAdSessionConfig)) {
                            Format2 format = (Format2) bitsReader.setupData.format;
                            bitsReader.sampleRate = format.sampleRate;
                            // The format goes to the track output only once, even if headers are
                            // later reset and read again.
                            if (!bitsReader.formatSet) {
                                bitsReader.trackOutput.format(format);
                                bitsReader.formatSet = true;
                            }

                            // A seeker supplied by the header setup wins. Otherwise an unknown
                            // stream length (-1) gets KindAdapter(29), and a known one gets a
                            // PageSeeker built from payloadStart, the stream length, the current
                            // page's total size and granule, and whether its type has bit value 4
                            // set.
                            HeaderSeeker codecReader = (HeaderSeeker) bitsReader.setupData.seeker;
                            if (codecReader != null) {
                                bitsReader.seeker = codecReader;
                            } else if (extractorInput.length == -1L) {
                                bitsReader.seeker = new KindAdapter(29);
                            } else {
                                boolean lastPage = true;
                                PageHeader pageHeader = (PageHeader) vertexBatch.data;
                                if ((pageHeader.type & 4) == 0) {
                                    lastPage = false;
                                }

                                bitsReader.seeker = new PageSeeker(bitsReader, bitsReader.payloadStart, extractorInput.length, pageHeader.headerSize + pageHeader.bodySize, pageHeader.granulePosition, lastPage);
                            }

                            bitsReader.state = 2;
                            byte[] data = sampleBuffer.data;
                            // Resizes the backing array to 65025 bytes, or to limit when that is
                            // larger, keeping the bytes up to limit.
                            if (data.length != 65025) {
                                sampleBuffer.setData(Arrays.copyOf(data, Math.max(65025, sampleBuffer.limit)), sampleBuffer.limit);
                            }

                            return 0;
                        }

                        bitsReader.payloadStart = extractorInput.position;
                    }
                }
            case 1:
                // Skips payloadStart bytes, then continues as state 2.
                int bytesToSkip = (int) bitsReader.payloadStart;
                ((ExtractorInput)input).skipFully(bytesToSkip);
                bitsReader.state = 2;
                return 0;
            case 2:
                SeekingExtractor seeker = bitsReader.seeker;
                ExtractorInput extractorInput = (ExtractorInput)input;
                // readPosition returns a byte position (0 or more) to seek to, or -1 when no seek
                // is in progress. A value below -1 encodes the granule a finished seek landed on:
                // -7 gives 5.
                long position = seeker.readPosition(extractorInput);
                if (position >= 0L) {
                    // Returning 1 asks the caller to reopen the input at this position.
                    seekPoint.position = position;
                    return 1;
                }

                if (position < -1L) {
                    bitsReader.onSeekEnd(-(position + 2L));
                }

                // The seek map is published only once per reader.
                if (!bitsReader.seekMapSet) {
                    SeekMap seekPointSeekMap = bitsReader.seeker.createSeekMap();
                    Assertions.checkStateNotNull(seekPointSeekMap);
                    bitsReader.output.onSeekMap(seekPointSeekMap);
                    bitsReader.seekMapSet = true;
                }

                // A packet still buffered from the header phase (packetLength above 0) is consumed
                // before a new one is read.
                if (bitsReader.packetLength > 0L || bitsReader.packet.readFrom(extractorInput)) {
                    bitsReader.packetLength = 0L;
                    SampleBuffer sampleBuffer = (SampleBuffer) bitsReader.packet.buffer;
                    long granulePosition = bitsReader.preparePayload(sampleBuffer);
                    if (granulePosition >= 0L) {
                        long granulesRead = bitsReader.currentGranule;
                        // Packets before targetGranule are dropped; once it is reached,
                        // targetGranule becomes -1 so each later packet passes. The time comes
                        // from the granules before this packet: 48000 granules at 48000 Hz gives
                        // 1,000,000 microseconds.
                        if (granulesRead + granulePosition >= bitsReader.targetGranule) {
                            long timeUs = (granulesRead * 1000000L) / bitsReader.sampleRate;
                            bitsReader.trackOutput.sampleData(sampleBuffer.limit, sampleBuffer);
                            bitsReader.trackOutput.sampleMetadata(timeUs, 1, sampleBuffer.limit, 0, null);
                            bitsReader.targetGranule = -1L;
                        }
                    }

                    bitsReader.currentGranule += granulePosition;
                    return 0;
                }

                // Falls through to case 3 and returns -1.
                bitsReader.state = 3;
            case 3:
                return -1;
            default:
                // Any state outside 0 to 3.
                throw new IllegalStateException();
        }
        return -1;
    }

    @Override
    public void init(ProgressivePeriod output) {
        this.output = output;
    }

    @Override
    public void release() {
    }
}
