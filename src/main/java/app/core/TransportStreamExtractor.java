/*
 * Each constructor sets up the three untyped fields for one use, and each method casts them back
 * to the types its matching constructor stored. The ValueCallback constructor pairs with valueFor,
 * a cached-index lookup in a SparseArray. The ApiResponse constructor builds an HTTP error
 * message. The TimestampAdjuster constructor pairs with createPeriod and onSeekFinished to search
 * 188-byte packets for a timestamp. The LogRequest constructor pairs with serialize to encode a
 * log event. The int-variant constructor makes Vec2 arrays, a float buffer, or the chained
 * five-slot arrays that push fills.
 */
package app.core;

import android.util.SparseArray;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.jbox2d.common.Vec2;

public final class TransportStreamExtractor implements PeriodSource {
    /**
     * SparseArray, response body text, TimestampAdjuster, LogRequest or an array, depending on the
     * constructor.
     */
    public Object holder;
    /**
     * ValueCallback, built message, SampleBuffer, LogEventBuilder or an array, depending on the
     * constructor.
     */
    public Object firstChunk;
    /**
     * Cached SparseArray index (-1 before the first lookup), HTTP status code, the limit passed to
     * readTimestamp, the log size, or the write index in the current chunk.
     */
    public int offset;

    public TransportStreamExtractor(ValueCallback source) {
        this.holder = new SparseArray<>();
        this.firstChunk = source;
        this.offset = -1;
    }

    /**
     * For example, code 404, message "Not Found", method GET and an empty body give "404 Not
     * Found", a newline, then "GET " and the URL. A non-empty body follows after a line separator.
     * If parsing fails, holder stays null and no body is appended.
     */
    public TransportStreamExtractor(ApiResponse response) {
        ApiRequest request = response.request;
        ResponseHeaders headers = request.responseHeaders;
        int code = response.statusCode;
        Preconditions2.checkArgument(code >= 0);
        this.offset = code;
        // Throws NullPointerException here when the request has no response headers.
        headers.getClass();
        try {
            String content = response.parseAsString();
            this.holder = content;
            if (content.length() == 0) {
                this.holder = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        int reason = HttpResponseException.d;
        StringBuilder sb = new StringBuilder();
        // Code 0 counts as absent. It is not printed, and no space goes before the reason phrase.
        if (code != 0) {
            sb.append(code);
        }
        String reasonPhrase = response.statusMessage;
        if (reasonPhrase != null) {
            if (code != 0) {
                sb.append(' ');
            }
            sb.append(reasonPhrase);
        }
        // The newline is added only if the first line has content.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        String requestMethod = request.method;
        if (requestMethod != null) {
            sb.append(requestMethod).append(' ');
        }
        sb.append(request.url);
        if ((String) this.holder != null) {
            sb.append(TextConstants.LINE_SEPARATOR).append((String) this.holder);
        }
        this.firstChunk = sb.toString();
    }

    /**
     * The SampleBuffer receives the peeked window. limit is kept in offset for readTimestamp.
     */
    public TransportStreamExtractor(int limit, TimestampAdjuster scaler) {
        this.offset = limit;
        this.holder = scaler;
        this.firstChunk = new SampleBuffer();
    }

    public TransportStreamExtractor(LogRequest owner, int size) {
        this.firstChunk = new LogEventBuilder();
        this.holder = owner;
        ObjectPool.ensureInstance();
        this.offset = size;
    }

    /**
     * Variant 1 makes two arrays of eight fresh Vec2 objects. Variant 2 puts a 48000-float array
     * in holder. Any other variant puts one five-slot array in both fields, with offset at its
     * default 0, ready for push.
     */
    public TransportStreamExtractor(int variant) {
        switch (variant) {
            case 1: {
                this.holder = new Vec2[8];
                this.firstChunk = new Vec2[8];
                for (int i = 0; i < ((Vec2[]) this.holder).length; i++) {
                    ((Vec2[]) this.holder)[i] = new Vec2();
                    ((Vec2[]) this.firstChunk)[i] = new Vec2();
                }
                return;
            }
            case 2:
                this.holder = new float[48000];
                return;
            default:
                this.firstChunk = this.holder = new Object[5];
                return;
        }
    }

    // Appends to a chain of five-slot arrays; the last slot of a full array links to the next one
    public final void push(Object value) {
        // Slot 4 is reserved for the link, so each array holds four values. After pushes to
        // indexes 0–3, the fifth push links a new array and writes to its index 0. holder keeps
        // the head of the chain.
        if (this.offset == 4) {
            Object[] newBuffer = new Object[5];
            ((Object[]) this.firstChunk)[4] = newBuffer;
            this.firstChunk = newBuffer;
            this.offset = 0;
        }
        Object[] currentBuffer = (Object[]) this.firstChunk;
        int writeIndex = this.offset;
        this.offset++;
        currentBuffer[writeIndex] = value;
    }

    public final void onSeekFinished() {
        byte[] emptyData = Util2.EMPTY_BYTE_ARRAY;
        SampleBuffer buffer = (SampleBuffer) this.firstChunk;
        buffer.getClass();
        // Wraps an empty array of length 0, which drops any bytes peeked earlier.
        buffer.wrap(emptyData, emptyData.length);
    }

    // Moves the cached index to the last entry whose key is not above the given key
    public final Object valueFor(int key) {
        // Lookups walk out from the cached index, so nearby keys cost few steps. With keys 0, 10
        // and 20, key 15 moves the index to 1 and returns the value for 10. A key below the first
        // key stays at index 0.
        if (this.offset == -1) {
            this.offset = 0;
        }
        while (this.offset > 0 && key < ((SparseArray) this.holder).keyAt(this.offset)) {
            this.offset--;
        }
        while (this.offset < ((SparseArray) this.holder).size() - 1 && key >= ((SparseArray) this.holder).keyAt(this.offset + 1)) {
            this.offset++;
        }
        return ((SparseArray) this.holder).valueAt(this.offset);
    }

    /**
     * Marks the builder clean and disabled, then attaches a LogEvent built from it to the request.
     * The request is wrapped and encoded with a DataEncoder that the registry configured, and the
     * result is a new encoder built from copies of its encoder maps.
     */
    public final byte[] serialize() {
        ((LogEventBuilder) this.firstChunk).dirty = false;
        ((LogEventBuilder) this.firstChunk).enabled = Boolean.FALSE;
        LogEvent sink = new LogEvent((LogEventBuilder) this.firstChunk);
        ((LogRequest) this.holder).event = sink;
        LogRequestEnvelope writer;
        try {
            ObjectPool.ensureInstance();
            ComponentRegistry registry = ComponentRegistry.INSTANCE;
            writer = new LogRequestEnvelope((LogRequest) this.holder);
            DataEncoder options = new DataEncoder();
            registry.configure(options);
            DataEncoder resolvedOptions = new DataEncoder(new HashMap(options.objectEncoders), new HashMap(options.valueEncoders), options.fallbackEncoder);
            return resolvedOptions.encode(writer);
        } catch (Exception e) {
            // The callees may throw this checked exception without declaring it
            if (e instanceof UnsupportedEncodingException) {
                throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
            }
            throw e;
        }
    }

    // Scans a window of 188-byte packets for the first timestamp past the target
    @Override
    public final SearchResult createPeriod(ExtractorInput extractorInput, long totalTimeUs) throws IOException {
        long windowStart = extractorInput.position;
        // The window is at most 112800 bytes, which is 600 packets of 188 bytes, and is cut short
        // by the input's end.
        int windowSize = (int) Math.min(112800, extractorInput.length - windowStart);
        long lastPacketStart = -1;
        SampleBuffer buffer = (SampleBuffer) this.firstChunk;
        buffer.prepare(windowSize);
        extractorInput.peekFully(((SampleBuffer) this.firstChunk).data, 0, windowSize, false);
        SampleBuffer extractedBuffer = (SampleBuffer) this.firstChunk;
        int endPos = extractedBuffer.limit;
        long currentTimestamp = -9223372036854775807L;
        int lastPacketEnd = -1;
        while (extractedBuffer.bytesLeft() >= 188) {
            byte[] bytes = extractedBuffer.data;
            int startPos = extractedBuffer.position;
            int syncByte;
            // Skip to the next sync byte (0x47)
            for (syncByte = startPos; syncByte < endPos && bytes[syncByte] != 71; syncByte++) {}
            // Stops when no full packet fits after the sync byte.
            int nextSync = syncByte + 188;
            if (nextSync > endPos) {
                break;
            }
            // -9223372036854775807 marks a packet that has no timestamp. Such packets are skipped
            // but still advance the position.
            long pts = TsPacketReader.readTimestamp(extractedBuffer, syncByte, this.offset);
            if (pts != -9223372036854775807L) {
                long timeUs = ((TimestampAdjuster) this.holder).adjust(pts);
                // If the first timestamp found is past the target, the result is -1 with that
                // time. Otherwise it points back to the last packet before the target.
                if (timeUs > totalTimeUs) {
                    if (currentTimestamp == -9223372036854775807L) {
                        return new SearchResult(-1, timeUs, windowStart);
                    } else {
                        return new SearchResult(0, -9223372036854775807L, windowStart + lastPacketStart);
                    }
                } else if (100000 + timeUs > totalTimeUs) {
                    // A packet less than 100000 µs before the target is close enough. With a
                    // target of 5000000, a packet at 4950000 is returned.
                    return new SearchResult(0, -9223372036854775807L, windowStart + syncByte);
                }
                lastPacketStart = syncByte;
                currentTimestamp = timeUs;
            }
            extractedBuffer.setPosition(nextSync);
            lastPacketEnd = nextSync;
        }
        // If every timestamp was before the target, the result is -2 with the last timestamp and
        // the end of the last scanned packet. If no timestamp was found, the result is NOT_FOUND.
        if (currentTimestamp != -9223372036854775807L) {
            return new SearchResult(-2, currentTimestamp, windowStart + lastPacketEnd);
        } else {
            return SearchResult.NOT_FOUND;
        }
    }
}
