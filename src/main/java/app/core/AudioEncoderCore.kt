/*
 * Runs on two threads. startRecording starts the decoder, configures and starts the AAC encoder,
 * then starts encodeLoop. That loop feeds PCM through queueInput and pulls output through drain
 * into write, which either sends samples to the muxer or holds them. drainEncoder stops the loop
 * and flushes the encoder up to its end of stream. release frees the codec last, so it belongs
 * after drainEncoder.
 */
package app.core

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.nio.ByteBuffer

private const val TAG = "AudioEncoderCore"
private const val MIME_AAC = "audio/mp4a-latm"

/**
 * Encodes the selected music into the recording: PCM from [decoder] (looping) goes into an AAC
 * encoder on its own thread, paced by the wall clock from the start time the video shares, so the
 * track lasts as long as the video. The output format is handed to [onFormatChanged] (which adds
 * the track and may start the muxer); samples are written once [isMuxerStarted] and held until
 * then.
 */
class AudioEncoderCore(
    private val muxer: MediaMuxer,
    private val decoder: AudioFileDecoder,
    private val onFormatChanged: (MediaFormat) -> Unit,
    private val isMuxerStarted: () -> Boolean,
) {
    /** Set by the owner once the format callback added the audio track. */
    @Volatile
    var audioTrackIndex = -1

    private var codec: MediaCodec? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Copies of encoded samples made while the muxer is not started or the track index is unset;
     * they are written in order ahead of the next sample once both are ready.
     */
    private val pendingSamples = mutableListOf<PendingVideoBuffer>()
    /**
     * Makes onFormatChanged fire at most once, even if the codec reports its format again.
     */
    private var formatSent = false
    /**
     * Set only when a buffer flagged as end of stream was actually queued; drainEncoder waits for
     * that end only in that case.
     */
    private var endOfStreamQueued = false

    @Volatile
    private var recording = false
    private var thread: Thread? = null
    private var startTimeNanos = 0L
    private var framesQueued = 0L

    /**
     * The decoder is started first so that sampleRate and channelCount can be read for the encoder
     * format.
     */
    fun startRecording(startTimeNanos: Long) {
        this.startTimeNanos = startTimeNanos
        decoder.startDecoding()
        val sampleRate = decoder.sampleRate
        val channels = decoder.channelCount
        val format = MediaFormat.createAudioFormat(MIME_AAC, sampleRate, channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024)
        val encoder = MediaCodec.createEncoderByType(MIME_AAC)
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()
        codec = encoder
        recording = true
        thread = Thread({ encodeLoop(sampleRate, channels) }, TAG).also { it.start() }
    }

    private fun encodeLoop(sampleRate: Int, channels: Int) {
        val pcm = ByteArray(4096)
        // Counts 2 bytes a sample, so a stereo frame is 4 bytes and a full 4096-byte read is 1024
        // frames.
        val bytesPerFrame = 2 * channels
        try {
            while (recording) {
                // Audio is never encoded ahead of the wall clock, so it stays in step with video.
                val presentationUs = framesQueued * 1_000_000L / sampleRate
                val elapsedUs = (System.nanoTime() - startTimeNanos) / 1000
                if (presentationUs > elapsedUs) {
                    drain(false)
                    Thread.sleep(5)
                    continue
                }
                val read = decoder.readPcmData(pcm)
                if (read < 0) break
                if (read > 0) {
                    queueInput(pcm, read, presentationUs, false)
                    // At 44100 Hz stereo, a 4096-byte read adds 1024 frames, moving the next
                    // timestamp on by about 23,220 µs.
                    framesQueued += read / bytesPerFrame
                }
                drain(false)
            }
        } catch (e: InterruptedException) {
            // Stopping.
        } catch (e: Exception) {
            Log.e(TAG, "Audio encoding failed: ${e.message}", e)
        }
    }

    /**
     * Spreads data over as many input buffers as it needs and returns early when none frees up
     * within 10 ms. With a length of 0 the do-while still runs once, which queues the empty
     * end-of-stream buffer.
     */
    private fun queueInput(data: ByteArray, length: Int, presentationUs: Long, endOfStream: Boolean) {
        val encoder = codec ?: return
        var offset = 0
        do {
            val index = encoder.dequeueInputBuffer(10_000L)
            if (index < 0) return
            val input = encoder.getInputBuffer(index) ?: return
            input.clear()
            val chunk = minOf(length - offset, input.remaining())
            input.put(data, offset, chunk)
            val flags = if (endOfStream) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
            encoder.queueInputBuffer(index, 0, chunk, presentationUs, flags)
            if (endOfStream) endOfStreamQueued = true
            offset += chunk
        } while (offset < length)
    }

    /**
     * Both the encoding thread and drainEncoder call this. drainEncoder waits only 500 ms for the
     * thread, so the lock keeps their passes over bufferInfo and pendingSamples from running at
     * the same time.
     */
    @Synchronized
    private fun drain(endOfStream: Boolean) {
        val encoder = codec ?: return
        while (true) {
            val status = encoder.dequeueOutputBuffer(bufferInfo, if (endOfStream) 10_000L else 0L)
            when {
                // A normal pass returns as soon as no output is ready; the final pass keeps
                // polling, 10 ms at a time, until the end-of-stream buffer arrives.
                status == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return else continue
                status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    if (!formatSent) {
                        formatSent = true
                        onFormatChanged(encoder.outputFormat)
                    }
                }
                status >= 0 -> {
                    val output = encoder.getOutputBuffer(status)
                    // Codec-config buffers are not written; the muxer takes that data from the
                    // format passed to onFormatChanged.
                    if (output != null && bufferInfo.size > 0 &&
                        bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0
                    ) {
                        write(output)
                    }
                    encoder.releaseOutputBuffer(status, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    private fun write(output: ByteBuffer) {
        // Limits the buffer to the bytes the codec reported as valid.
        output.position(bufferInfo.offset)
        output.limit(bufferInfo.offset + bufferInfo.size)
        if (isMuxerStarted() && audioTrackIndex >= 0) {
            // Locks the muxer object itself, so other code that locks it cannot interleave writes
            // with this flush.
            synchronized(muxer) {
                for (pending in pendingSamples) muxer.writeSampleData(audioTrackIndex, pending.buffer, pending.info)
                pendingSamples.clear()
                muxer.writeSampleData(audioTrackIndex, output, bufferInfo)
            }
        } else {
            // The bytes are copied because drain hands the codec's buffer back through
            // releaseOutputBuffer right after this call.
            val copy = ByteBuffer.allocateDirect(bufferInfo.size)
            copy.put(output)
            copy.flip()
            val info = MediaCodec.BufferInfo()
            info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
            pendingSamples.add(PendingVideoBuffer(copy, info))
        }
    }

    /** Stops the encoding thread and drains the encoder to its end of stream. */
    fun drainEncoder() {
        // A second call does nothing once recording is false.
        if (!recording) return
        recording = false
        thread?.join(500)
        thread = null
        try {
            // maxOf avoids dividing by zero when the sample rate is 0.
            val presentationUs = framesQueued * 1_000_000L / maxOf(decoder.sampleRate, 1)
            endOfStreamQueued = false
            queueInput(ByteArray(0), 0, presentationUs, true)
            // Waits for the end-of-stream buffer only if it was queued; otherwise this makes one
            // non-blocking pass.
            drain(endOfStreamQueued)
        } catch (e: Exception) {
            Log.e(TAG, "Error draining audio encoder: ${e.message}", e)
        }
    }

    fun release() {
        recording = false
        // The interrupt breaks the loop out of its sleep, and the InterruptedException is caught
        // inside encodeLoop.
        thread?.interrupt()
        thread = null
        val encoder = codec ?: return
        codec = null
        try {
            encoder.stop()
        } catch (e: Exception) {
            Log.d(TAG, "Audio encoder already stopped: ${e.message}")
        }
        encoder.release()
        pendingSamples.clear()
    }
}
