/*
 * Declares a buffered byte reader that is both a Source and a ReadableByteChannel. It has methods
 * to read bytes, primitives, lines, decimal and hexadecimal numbers, Okio ByteStrings and charset
 * strings. It can also check for or require byte counts, compare ranges, peek, skip and select
 * among Options2.
 */
package app.core;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
    int select(Options2 options);

    void e(Buffer3 sink, long byteCount) throws EOFException;

    /**
     * Peeking hands back a PeekSource rather than another BufferedSource.
     */
    PeekSource peek();

    long readHexadecimalUnsignedLong() throws EOFException;

    long readLong() throws EOFException;

    void require(long byteCount);

    Buffer3 getBuffer();

    void readFully(byte[] dst) throws EOFException;

    InputStream inputStream();

    void skip(long byteCount) throws EOFException;

    byte[] readByteArray();

    boolean request(long byteCount);

    boolean exhausted();

    ByteString readByteString();

    long g(BufferSink sink);

    /**
     * Two strict line readers are declared, one taking a length limit; both declare EOFException.
     */
    String readUtf8LineStrict() throws EOFException;

    String readUtf8LineStrict(long limit) throws EOFException;

    long readDecimalLong() throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);

    byte readByte();

    String readString(Charset charset);

    short readShort() throws EOFException;

    int readInt();

    ByteString readByteString(long byteCount);
}
