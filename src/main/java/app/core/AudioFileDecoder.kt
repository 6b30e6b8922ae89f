/*
 * Decodes the first audio track of a file into raw PCM bytes and restarts from the beginning
 * whenever the decoder signals end of stream, so reads keep producing audio. The constructor opens
 * a MediaExtractor and selects the track, startDecoding creates and starts a MediaCodec for that
 * track's MIME type, and readPcmData then pumps extractor samples into the codec and copies its
 * output into the caller's array. Output that does not fit is kept in a direct leftover buffer and
 * served first on the next read. releaseResources stops everything, after which reads return -1.
 */
package app.core

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Decodes audio from a file to PCM with looping enabled
 */
class AudioFileDecoder(private val filePath: String) {
    /**
     * Created only in startDecoding and set back to null by releaseResources; readPcmData returns
     * -1 while it is null.
     */
    private var codec: MediaCodec? = null
    private var extractor: MediaExtractor? = null
    /**
     * -1 means no audio track; the constructor throws rather than leave it at -1, and
     * releaseResources resets it.
     */
    private var audioTrackIndex = -1
    /**
     * Read from the selected track's format; both fall back to 0 after releaseResources.
     */
    var sampleRate = 0
        private set
    var channelCount = 0
        private set
    
    private var decoding = false
    
    /**
     * endOfInputReached stops feeding input once the extractor's end of stream has been queued;
     * both flags are cleared again when playback loops or restarts.
     */
    private var endOfInputReached = false
    private var outputEndReached = false
    
    // Leftover buffer for handling decoder outputs that don't fit in a single read (allocated lazily)
    private var leftoverBuffer: ByteBuffer? = null
    
    /**
     * Any failure here, including no audio track or a track format missing sample rate, channel
     * count or duration, releases the extractor and is rethrown as RuntimeException, so a
     * constructed instance always has a selected track.
     */
    init {
        try {
            extractor = MediaExtractor()
            extractor!!.setDataSource(filePath)
            
            // Find audio track
            for (i in 0 until extractor!!.trackCount) {
                val format = extractor!!.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                // Only the first track whose MIME type begins with audio/ is used; later audio
                // tracks are ignored.
                if (mime?.startsWith("audio/") == true) {
                    audioTrackIndex = i
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    val duration = format.getLong(MediaFormat.KEY_DURATION)
                    Log.d("AudioFileDecoder", "Found audio track: index=$i, sampleRate=$sampleRate, " +
                            "channels=$channelCount, duration=${duration}us")
                    break
                }
            }
            
            if (audioTrackIndex < 0) {
                throw IOException("No audio track found in file: $filePath")
            }
            
            extractor!!.selectTrack(audioTrackIndex)
            Log.d("AudioFileDecoder", "Audio track selected: $audioTrackIndex")
        } catch (e: Exception) {
            Log.e("AudioFileDecoder", "Failed to setup extractor: ${e.message}", e)
            releaseResources()
            throw RuntimeException("Failed to setup audio extractor: ${e.message}", e)
        }
    }
    
    /**
     * Start decoding audio
     */
    fun startDecoding() {
        // A second call while decoding returns early, so it does not rewind the stream.
        if (decoding) {
            Log.w("AudioFileDecoder", "Decoding already started")
            return
        }
        
        // The codec is kept between starts and only rebuilt after releaseResources; after release
        // the extractor is null, so this block fails and throws RuntimeException.
        if (codec == null) {
            try {
                val format = extractor!!.getTrackFormat(audioTrackIndex)
                val mime = format.getString(MediaFormat.KEY_MIME) 
                    ?: throw RuntimeException("Audio track has no MIME type")
                
                Log.d("AudioFileDecoder", "Creating decoder for MIME: $mime")
                codec = MediaCodec.createDecoderByType(mime)
                codec!!.configure(format, null, null, 0)
                codec!!.start()
                Log.d("AudioFileDecoder", "Audio decoder started")
            } catch (e: Exception) {
                Log.e("AudioFileDecoder", "Failed to setup decoder: ${e.message}", e)
                releaseResources()
                throw RuntimeException("Failed to setup audio decoder: ${e.message}", e)
            }
        }
        
        // Clearing both end flags and rewinding to time 0 makes every start begin with a fresh
        // pass over the file.
        decoding = true
        endOfInputReached = false
        outputEndReached = false
        
        // Seek to start for looping
        extractor!!.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        
        Log.i("AudioFileDecoder", "Audio decoding started: file=$filePath, loop=true")
    }

    /**
     * Read decoded PCM data
     * @param buffer Buffer to fill with PCM data
     * @return Number of bytes read, or -1 if not decoding or the end of stream was reached
     */
    fun readPcmData(buffer: ByteArray): Int {
        if (!decoding || codec == null) {
            return -1
        }
        
        val bufferSize = buffer.size
        var totalRead = 0
        
        // First handle any leftover data from previous decode
        leftoverBuffer?.let { leftover ->
            if (leftover.hasRemaining()) {
                // Leftover bytes come first so PCM order is kept; because toRead is capped at the
                // array size, the loop below only runs once the leftover is fully drained, which
                // is what lets it overwrite leftoverBuffer.
                val remaining = leftover.remaining()
                val toRead = minOf(remaining, bufferSize)
                leftover.get(buffer, 0, toRead)
                totalRead += toRead
                Log.v("AudioFileDecoder", "readPcmData: Retrieved $toRead bytes from leftover buffer, totalRead=$totalRead")
            }
        }
        
        // Process until buffer is full or decoding stops
        while (totalRead < bufferSize && decoding) {
            // Feed input data if available
            if (!endOfInputReached) {
                // At most one sample is fed per pass, waiting up to 1000 microseconds for a free
                // input buffer and skipping feeding if none is free.
                val inputBufferIndex = codec!!.dequeueInputBuffer(1000L) // 1ms timeout
                if (inputBufferIndex >= 0) {
                    val inputBuffer = codec!!.getInputBuffer(inputBufferIndex)
                    val sampleSize = extractor!!.readSampleData(inputBuffer!!, 0)
                    
                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged END_OF_STREAM tells the codec to drain, and feeding stops until the
                    // stream loops.
                    if (sampleSize < 0) {
                        // End of stream
                        codec!!.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        endOfInputReached = true
                        Log.i("AudioFileDecoder", "readPcmData: Extractor reached EOF, signaled EOS to decoder")
                    } else {
                        // The sample's timestamp is queued with it, and advance must follow the
                        // queue so the next pass reads the next sample rather than the same one.
                        val presentationTimeUs = extractor!!.sampleTime
                        codec!!.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0)
                        extractor!!.advance()
                    }
                }
            }
            
            // Process output
            val bufferInfo = MediaCodec.BufferInfo()
            // Output is polled once per pass with the same 1000 microsecond wait.
            val outputBufferIndex = codec!!.dequeueOutputBuffer(bufferInfo, 1000L) // 1ms timeout
            
            when {
                outputBufferIndex >= 0 -> {
                    val outputBuffer = codec!!.getOutputBuffer(outputBufferIndex)
                    if (outputBuffer != null && bufferInfo.size > 0) {
                        // Example: with a 4096-byte array still empty and a 6000-byte decoder
                        // output, 4096 bytes are copied now and the remaining 1904 go to the
                        // leftover buffer.
                        val bytesToRead = minOf(bufferInfo.size, bufferSize - totalRead)
                        // Position and limit come from BufferInfo so only the valid region of the
                        // codec buffer is read.
                        outputBuffer.position(bufferInfo.offset)
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                        outputBuffer.get(buffer, totalRead, bytesToRead)
                        totalRead += bytesToRead
                        
                        // Calculate sample count (frames)
                        val sampleCount = bytesToRead / (channelCount * 2) // 2 bytes per PCM_16BIT sample
                        
                        // Save remaining data to leftoverBuffer for next read
                        if (outputBuffer.hasRemaining()) {
                            val remaining = outputBuffer.remaining()
                            // Allocate or reallocate leftover buffer if needed
                            val currentLeftover = leftoverBuffer
                            // Reallocated only when too small; in the example above it becomes
                            // max(1904 * 2, 16384) = 16384 bytes, so small leftovers reuse one
                            // buffer.
                            if (currentLeftover == null || currentLeftover.capacity() < remaining) {
                                leftoverBuffer = ByteBuffer.allocateDirect(maxOf(remaining * 2, 16384))
                            }
                            // clear, put, flip leaves the buffer positioned at the start of the
                            // saved bytes and limited to their end, ready for the next call's get.
                            leftoverBuffer!!.clear()
                            leftoverBuffer!!.put(outputBuffer)
                            leftoverBuffer!!.flip()
                        }
                    }
                    
                    // The codec buffer is returned only after its bytes were copied out or saved,
                    // since it must not be touched after release.
                    codec!!.releaseOutputBuffer(outputBufferIndex, false)
                    
                    // While decoding, end of stream loops: flush discards queued buffers, the
                    // extractor returns to time 0 and both end flags clear, so the same call keeps
                    // filling the array from the start of the file.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        Log.i("AudioFileDecoder", "readPcmData: Decoder output reached EOS")
                        if (decoding) {
                            Log.i("AudioFileDecoder", "readPcmData: LOOPING - Resetting decoder and extractor for next iteration")
                            codec!!.flush()
                            extractor!!.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                            endOfInputReached = false
                            outputEndReached = false
                            // Continue processing to keep filling the buffer
                        } else {
                            outputEndReached = true
                            break
                        }
                    }
                }
                // A format change carries no data; the loop just polls again.
                outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    Log.d("AudioFileDecoder", "Decoder output format changed: ${codec!!.outputFormat}")
                    // Continue processing
                }
                // No output within the wait ends this call early, possibly with a partly filled
                // array.
                outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    break
                }
            }
        }
        
        // A positive count can be less than the array size, and 0 means no data yet, so callers
        // retry.
        return when {
            totalRead > 0 -> totalRead
            outputEndReached -> -1  // Not looping, end reached
            else -> 0  // No data available yet
        }
    }
    
    /**
     * Release all resources
     */
    fun releaseResources() {
        // Flags are set first so readPcmData returns -1 even if a release step below throws.
        decoding = false
        endOfInputReached = true
        outputEndReached = true
        // Each release step has its own try so one failure still lets the others run, and
        // null-safe calls make repeated calls harmless.
        try {
            codec?.stop()
        } catch (e: Exception) {
            Log.e("AudioFileDecoder", "Error stopping decoder: ${e.message}", e)
        }
        try {
            codec?.release()
        } catch (e: Exception) {
            Log.e("AudioFileDecoder", "Error releasing decoder: ${e.message}", e)
        }
        codec = null
        try {
            extractor?.release()
        } catch (e: Exception) {
            Log.e("AudioFileDecoder", "Error releasing extractor: ${e.message}", e)
        }
        extractor = null
        // Track index and format values return to their unset state, so sampleRate and
        // channelCount read 0 afterwards.
        audioTrackIndex = -1
        sampleRate = 0
        channelCount = 0
    }
}
