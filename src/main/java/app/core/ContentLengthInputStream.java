/*
 * Counts bytes that pass through an HTTP response stream and, when the stream ends, checks the
 * count against the Content-Length header. Both read overloads add what they return, and skip adds
 * what it skipped. An end of stream seen too early raises an IOException.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ContentLengthInputStream extends FilterInputStream {

    public final SolverData connection;


    public long bytesRead = 0;


    public ContentLengthInputStream(SolverData urlConnection, InputStream in) {
        super(in);
        this.connection = urlConnection;
    }


    public final void checkContentLength() throws IOException {
        String contentLengthHeader = ((HttpURLConnection) connection.urlConnection).getHeaderField("Content-Length");
        long expected;
        // A missing header becomes -1, and the check is skipped.
        if (contentLengthHeader == null) {
            expected = -1;
        } else {
            // A header that is not a number makes parseLong throw NumberFormatException.
            expected = Long.parseLong(contentLengthHeader);
        }
        if (expected == -1) {
            return;
        }
        // With Content-Length 1000 and an end of stream after 600 bytes, this throws. A stream
        // that ended before any byte was counted is not reported.
        if (bytesRead != 0 && bytesRead < expected) {
            throw new IOException("Connection closed prematurely: bytesRead = " + bytesRead + ", Content-Length = " + expected);
        }
    }


    @Override
    public final int read() throws IOException {
        int result = super.read();
        if (result == -1) {
            checkContentLength();
        } else {
            // Single-byte read returns the byte value, so the count grows by one and not by that
            // value.
            bytesRead += 1;
        }
        return result;
    }


    @Override
    public final int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = super.read(buffer, byteOffset, byteCount);
        if (result == -1) {
            checkContentLength();
        } else {
            bytesRead += result;
        }
        return result;
    }


    @Override
    public final long skip(long byteCount) throws IOException {
        long result = super.skip(byteCount);
        bytesRead += result;
        return result;
    }
}
