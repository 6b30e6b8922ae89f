/*
 * Adapts a Buffer3 to OutputStream. flush and close do nothing, so writes after close still reach
 * the sink.
 */
package app.core

import java.io.OutputStream

class SinkOutputStream(val sink : Buffer3) : OutputStream() {
    override fun write(b: Int) {
        sink.writeByte(b)
    }

    override fun write(data: ByteArray, off: Int, len: Int) {
        sink.write(data, off, len)
    }

    override fun flush() = Unit
    override fun close() = Unit
    override fun toString() = "${sink}.outputStream()"
}
