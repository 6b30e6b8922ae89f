/*
 * Builds and parses a seven-byte audio frame header and wraps a DataSource in an AdtsSource.
 * writeAdtsHeader writes a 16-bit sync word, the all-ones escape value in the 16-bit size field,
 * and the payload size in the 24-bit field that follows. parseAdtsHeader reads the same layout bit
 * by bit from a BitReader. It then works out the total frame size, a sample rate and a maximum
 * size taken from MAX_FRAME_SIZES.
 */
package app.core

object AacUtil {
    fun toSource(source: DataSource) = AdtsSource(source)
    
    fun writeAdtsHeader(size: Int, sampleBuffer: SampleBuffer) {
        sampleBuffer.reset(7)
        val head = sampleBuffer.data
        head[0] = 0xac.toByte()
        head[1] = 0x40.toByte()
        // Bytes 2–3 always hold the escape value, so the size always lands in bytes 4–6. The masks
        // keep only its low 24 bits.
        head[2] = 0xff.toByte()
        head[3] = 0xff.toByte()
        head[4] = ((size shr 16) and 0xff).toByte()
        head[5] = ((size shr 8) and 0xff).toByte()
        head[6] = (size and 0xff).toByte()
    }

    fun parseAdtsHeader(reader: BitReader): AdtsHeader {
        val syncWord = reader.readBits(16)
        var headerSize = reader.readBits(16)
        val headerLength: Int
        if (headerSize == 0xffff) {
            headerSize = reader.readBits(24)
            headerLength = 7
        } else {
            headerLength = 4
        }
        // The frame size includes the header. A 16-bit size of 100 gives 104, and an escaped
        // 24-bit size of 100 gives 107. Sync word 0xac41 adds 2 more, so 107 becomes 109.
        var frameSize = headerSize + headerLength
        if (syncWord == 0xac41) {
            frameSize += 2
        }
        // A 2-bit value of 3 starts a variable-length field. It reads 2 bits, then a flag bit says
        // whether another 2-bit group follows, and none of the values are kept.
        if (reader.readBits(2) == 3) {
            do {
                reader.readBits(2)
            } while (reader.readBit())
        }
        val sequenceCounter = reader.readBits(10)
        // Because of && short-circuiting, the 3-bit field is read only when the flag is set. The 2
        // bits are skipped only when that field is non-zero.
        if (reader.readBit() && reader.readBits(3) > 0) {
            reader.skipBits(2)
        }
        val sampleRate = if (reader.readBit()) 48000 else 44100 // sampling_frequency
        val sampleRateIndex = reader.readBits(4)

        var maxSize = 0
        // maxSize stays 0 unless the index is valid for the rate. At 44100 only index 13 is
        // accepted. At 48000, indexes 0–13 take the table value plus a correction chosen by
        // sequenceCounter % 5. For example, index 3 with counter 6 gives 6 % 5 = 1, so the result
        // is 1601 + 1 = 1602.
        if (sampleRate == 44100 && sampleRateIndex == 13) {
            maxSize = MAX_FRAME_SIZES[sampleRateIndex]
        } else if (sampleRate == 48000 && sampleRateIndex < 14) {
            maxSize = MAX_FRAME_SIZES[sampleRateIndex] + when (sequenceCounter % 5) {
                1 -> {
                    if (sampleRateIndex == 3 || sampleRateIndex == 8) 1 else 0
                }

                2 -> {
                    if (sampleRateIndex == 8 || sampleRateIndex == 11) 1 else 0
                }

                3 -> {
                    if (sampleRateIndex == 3 || sampleRateIndex == 8) 1 else 0
                }

                4 -> {
                    if (sampleRateIndex == 3 || sampleRateIndex == 8 || sampleRateIndex == 11) 1 else 0
                }

                else -> {
                    0
                }
            }
        }

        return AdtsHeader(sampleRate, frameSize, maxSize)
    }

    /**
     * The table has 14 entries for indexes 0–13, so the 4-bit values 14 and 15 never read it.
     */
    private val MAX_FRAME_SIZES = intArrayOf(2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048)
}
