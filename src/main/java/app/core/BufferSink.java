/*
 * Declares a sink that is both a Sink and a WritableByteChannel and exposes its Buffer3. Every
 * write method except writeAll returns the BufferSink itself, so calls can be chained; writeAll
 * returns a long instead.
 */
package app.core;

import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferSink extends Sink, WritableByteChannel {
    BufferSink emit();

    BufferSink emitCompleteSegments();

    @Override
    void flush();

    Buffer3 getBuffer();

    BufferSink write(byte[] bArr);

    BufferSink write(byte[] bArr, int i, int i2);

    long writeAll(Source source);

    BufferSink writeByte(int i);

    BufferSink writeByteString(ByteString byteString);

    BufferSink writeDecimalLong(long j);

    BufferSink writeHexadecimalUnsignedLong(long j);

    BufferSink writeInt(int i);

    BufferSink writeShort(int i);

    BufferSink writeUtf8(String str);
}
