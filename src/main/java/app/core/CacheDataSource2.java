/*
 * Passes reads through from an upstream source while copying every byte read into a cache sink.
 * Calls must go open, then read, then close. open opens upstream first and then prepares the sink
 * with a spec whose length is filled in when upstream knows it. read writes each chunk into the
 * sink, rolling over to a new output when a fragment is full, and counts down the remaining
 * length. close closes upstream and then the sink's output, using the writing flag they share.
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.AssetDataSource$AssetDataSourceException;
import com.google.android.exoplayer2.upstream.ContentDataSource$ContentDataSourceException;
import com.google.android.exoplayer2.upstream.FileDataSource$FileDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException;
import com.google.android.exoplayer2.upstream.RawResourceDataSource$RawResourceDataSourceException;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink$CacheDataSinkException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;

public final class CacheDataSource2 implements DataSource2 {
    public final DataSource2 upstream;
    public final CacheDataSink cacheSink;
    /**
     * Set by open after a non-empty upstream open and cleared by close, so the sink's output is
     * closed at most once for each open.
     */
    public boolean writing;
    /**
     * Length reported by upstream.open, reduced by each read. -1 means unknown and is never
     * reduced. 0 makes read report end of input.
     */
    public long dataLength;

    public CacheDataSource2(DataSource2 upstream, CacheDataSink cacheSink) {
        this.upstream = Objects.requireNonNull(upstream);
        this.cacheSink = Objects.requireNonNull(cacheSink);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        Objects.requireNonNull(transferListener);
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec2 dataSpec) throws IOException {
        long openedLength = upstream.open(dataSpec);
        this.dataLength = openedLength;
        // A zero-length open returns before writing is set, so the sink is never opened and close
        // will not close it.
        if (openedLength == 0) {
            return 0L;
        }
        long requestedLength = dataSpec.length;
        DataSpec2 spec2 = dataSpec;
        // An open-ended request (-1) is rewritten with the length upstream reported, so the sink
        // receives a bounded spec.
        if (requestedLength == -1L && openedLength != -1L && requestedLength != openedLength) {
            spec2 = new DataSpec2(
                    dataSpec.uri,
                    dataSpec.uriPositionOffset,
                    dataSpec.httpMethod,
                    dataSpec.httpBody,
                    dataSpec.httpRequestHeaders,
                    dataSpec.position, openedLength,
                    dataSpec.key,
                    dataSpec.flags
            );
        }
        // Set before the sink opens, so close still reaches closeOutput if openOutput fails after
        // dataSpec was assigned.
        writing = true;
        CacheDataSink sink = cacheSink;
        // A spec without a key fails here with NullPointerException before the sink is touched.
        Objects.requireNonNull(spec2.key);
        long length = spec2.length;
        int flags = spec2.flags;
        // Unknown length with flag bit 2 leaves the sink's dataSpec null. read and close then skip
        // the sink, and data only passes through.
        if (length == -1 && (flags & 2) == 2) {
            sink.dataSpec = null;
        } else {
            sink.dataSpec = spec2;
            // Flag bit 4 caps each output at maxFragmentSize. Otherwise the cap is Long.MAX_VALUE,
            // in effect a single output.
            sink.fragmentLimit = (flags & 4) == 4 ? sink.maxFragmentSize : Long.MAX_VALUE;
            sink.specBytesWritten = 0L;
            try {
                sink.openOutput(spec2);
            } catch (IOException e) {
                throw new CacheDataSink$CacheDataSinkException(e);
            }
        }
        return this.dataLength;
    }

    @Override
    public void close() throws AssetDataSource$AssetDataSourceException, ContentDataSource$ContentDataSourceException, FileDataSource$FileDataSourceException, HttpDataSource$HttpDataSourceException, RawResourceDataSource$RawResourceDataSourceException, CacheDataSink$CacheDataSinkException {
        CacheDataSink sink = cacheSink;
        try {
            // Upstream is closed first. The finally block still closes the sink's output if that
            // throws, but a sink failure there replaces the upstream exception.
            upstream.close();
        } finally {
            if (writing) {
                // Cleared before closing, so a second close does not close the sink's output
                // again.
                writing = false;
                if (sink.dataSpec != null) {
                    try {
                        sink.closeOutput();
                    } catch (IOException e) {
                        throw new CacheDataSink$CacheDataSinkException(e);
                    }
                }
            }
        }
    }

    @Override
    public Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int max) throws IOException {
        // Nothing left, so end of input is reported without calling upstream.
        if (dataLength == 0L) {
            return -1;
        }
        int n = upstream.read(buffer, offset, max);
        // Only positive counts are cached or counted. End of input (-1) and 0 are returned
        // unchanged.
        if (n > 0) {
            CacheDataSink sink = cacheSink;
            DataSpec2 spec2 = sink.dataSpec;
            if (spec2 != null) {
                int consumed = 0;
                // Splits the n bytes across fragments. With fragmentLimit 100, 90 bytes already in
                // the output and n 30, the first pass writes min(30, 10) = 10, and the next pass
                // rolls over to a new output.
                while (consumed < n) {
                    try {
                        // Start a new output once the current fragment is full
                        if (sink.outputBytesWritten == sink.fragmentLimit) {
                            sink.closeOutput();
                            sink.openOutput(spec2);
                        }
                        int toWrite = (int) Math.min((long) (n - consumed), sink.fragmentLimit - sink.outputBytesWritten);
                        OutputStream out = sink.outputStream;
                        int version = Util2.SDK_INT;
                        out.write(buffer, offset + consumed, toWrite);
                        consumed += toWrite;
                        // Two counters are kept: outputBytesWritten for the current fragment and
                        // specBytesWritten for the whole spec.
                        long newHead = sink.outputBytesWritten + toWrite;
                        sink.outputBytesWritten = newHead;
                        sink.specBytesWritten += toWrite;
                    } catch (IOException e) {
                        throw new CacheDataSink$CacheDataSinkException(e);
                    }
                }
            }
            // For example, dataLength 500 and n 200 leave 300. An unknown length stays -1.
            long remaining = dataLength;
            if (remaining != -1L) {
                dataLength = remaining - n;
            }
        }
        return n;
    }
}
