/*
 * Sets up and drives a video/avc MediaCodec encoder that takes frames through an input Surface and
 * passes encoded samples to a MediaMuxer. The constructor picks an encoder that accepts surface
 * input, configures it by trying several resolutions, creates the input surface and starts the
 * codec, releasing it and throwing on any failure. drainEncoder is called repeatedly with the
 * muxer and whether it has started; it returns the output format the first time the codec reports
 * one. writeOutputBuffer keeps copies in pendingBuffers until the muxer is started and
 * videoTrackIndex is set. release frees the codec, surface and pending copies, after which
 * drainEncoder returns null.
 */
package app.core

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer

class VideoEncoderCore(width: Int, height: Int) {
    private var codec: MediaCodec? = null
    var inputSurface: Surface? = null
        private set
    /**
     * Reused for every dequeue. release sets it to null, so later drains return at once.
     */
    private var bufferInfo: MediaCodec.BufferInfo? = MediaCodec.BufferInfo()
    /**
     * Copies of encoded samples produced before video can be written. They are guarded by the
     * list's own monitor and flushed in arrival order by writeOutputBuffer.
     */
    private val pendingBuffers = mutableListOf<PendingVideoBuffer>()
    /**
     * Stays -1 until set from outside. While it is negative, writeOutputBuffer queues samples
     * instead of writing them.
     */
    var videoTrackIndex = -1
    /**
     * Set the first time the codec reports a format. A later format change ends the drain pass
     * without replacing it.
     */
    var outputFormat: MediaFormat? = null
        private set

    init {
        Log.d("VideoEncoderCore", "Selecting codec for MIME type: video/avc")
        val mimeType = "video/avc"
        var selectedCodecInfo: MediaCodecInfo? = null
        // Takes the first codec in MediaCodecList order that is an encoder, lists video/avc
        // (case-insensitive) and accepts COLOR_FormatSurface input. Later matches are never looked
        // at.
        for (i in 0 until MediaCodecList.getCodecCount()) {
            val codecInfo = MediaCodecList.getCodecInfoAt(i)
            if (!codecInfo.isEncoder) continue
            val types = codecInfo.supportedTypes
            var found = false
            for (type in types) {
                if (type.equals(mimeType, ignoreCase = true)) {
                    found = true
                    break
                }
            }
            if (!found) continue

            var hasSurfaceSupport = false
            val capabilities = codecInfo.getCapabilitiesForType(mimeType)
            for (colorFormat in capabilities.colorFormats) {
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                    hasSurfaceSupport = true
                    break
                }
            }
            if (!hasSurfaceSupport) continue

            selectedCodecInfo = codecInfo
            break
        }
        // With no suitable encoder, construction fails before any codec is created.
        if (selectedCodecInfo == null) {
            Log.e("VideoEncoderCore", "No codec found for $mimeType")
            throw RuntimeException("Unable to find an appropriate codec for $mimeType")
        }
        Log.d("VideoEncoderCore", "Found codec: ${selectedCodecInfo.name}")

        try {
            // Creation failures are logged and rethrown unchanged.
            codec = MediaCodec.createByCodecName(selectedCodecInfo.name)
            Log.d("VideoEncoderCore", "MediaCodec created: ${codec != null}")
        } catch (e: Exception) {
            Log.e("VideoEncoderCore", "Failed to create MediaCodec: ${e.message}", e)
            throw e
        }

        var selectedWidth = width
        var selectedHeight = height
        var resolutionFound = false
        // Candidates are tried in order: the requested size, then 720x1280, 1280x720 and 480x640.
        // Sizes with a non-positive side are skipped.
        val resolutionsToTry = listOf(
            width to height,
            720 to 1280,
            1280 to 720,
            480 to 640
        )
        for ((tryWidth, tryHeight) in resolutionsToTry) {
            if (tryWidth <= 0 || tryHeight <= 0) continue
            try {
                // Both sides are rounded down to a multiple of 16. For example, 1080x2340 becomes
                // 1072x2336 (1080/16 = 67, and 67*16 = 1072; 2340/16 = 146, and 146*16 = 2336). A
                // side below 16 becomes 0.
                selectedWidth = (tryWidth / 16) * 16
                selectedHeight = (tryHeight / 16) * 16
                var format = MediaFormat.createVideoFormat(mimeType, selectedWidth, selectedHeight)
                format.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
                // 15,000,000 bits per second at 30 frames per second, with a key frame every 3
                // seconds.
                format.setInteger(MediaFormat.KEY_BIT_RATE, 15000000)
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3)

                Log.d("VideoEncoderCore", "Attempting config: ${selectedWidth}x${selectedHeight}")
                codec!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                resolutionFound = true
                Log.d("VideoEncoderCore", "Configured successfully with ${selectedWidth}x${selectedHeight}")
                break
            } catch (e: Exception) {
                Log.w("VideoEncoderCore", "Failed config for ${tryWidth}x${tryHeight}: ${e.message}")
                // The codec is reset before the next candidate is tried. If reset itself throws,
                // the codec is released and a fresh one is created by the same name.
                try {
                    codec!!.reset()
                } catch (re: Exception) {
                    codec!!.release()
                    codec = MediaCodec.createByCodecName(selectedCodecInfo.name)
                }
            }
        }
        // When every candidate failed, the codec is released and dropped before throwing.
        if (!resolutionFound) {
            codec?.release()
            codec = null
            throw RuntimeException("Failed to configure MediaCodec with any resolution")
        }

        Log.d("VideoEncoderCore", "Creating input surface from encoder")
        // The input surface is created after configure and before start, as MediaCodec requires
        // for surface input. On failure, the codec is released and the exception is rethrown.
        try {
            inputSurface = codec!!.createInputSurface()
            if (inputSurface == null) {
                Log.e("VideoEncoderCore", "createInputSurface returned null")
                throw RuntimeException("createInputSurface returned null")
            }
            Log.d("VideoEncoderCore", "Input surface created: $inputSurface")
        } catch (e: Exception) {
            Log.e("VideoEncoderCore", "Failed to create input surface: ${e.message}", e)
            codec?.release()
            codec = null
            throw e
        }

        Log.d("VideoEncoderCore", "Starting encoder")
        // Each failure branch releases the codec, clears the field and releases the surface before
        // throwing. Only the log text and the exception message differ between branches.
        try {
            codec!!.start()
            Log.d("VideoEncoderCore", "Encoder started successfully")
        } catch (e: MediaCodec.CodecException) {
            val errorCode = e.errorCode
            Log.e(
                "VideoEncoderCore",
                "MediaCodec start failed: ${e.message}, errorCode=$errorCode, " +
                        "isRecoverable=${e.isRecoverable}, isTransient=${e.isTransient}",
                e
            )
            try {
                codec!!.release()
            } catch (re: Exception) {
                android.util.Log.e("VideoEncoderCore", "Error releasing encoder after start failure: ${re.message}")
            }
            codec = null
            inputSurface?.release()
            throw RuntimeException("Failed to start video encoder: ${e.message}", e)
        } catch (e: IllegalStateException) {
            Log.e("VideoEncoderCore", "MediaCodec in illegal state: ${e.message}", e)
            try {
                codec!!.release()
            } catch (re: Exception) {
                android.util.Log.e("VideoEncoderCore", "Error releasing encoder after start failure: ${re.message}")
            }
            codec = null
            inputSurface?.release()
            throw RuntimeException("Encoder in illegal state: ${e.message}", e)
        } catch (e: Exception) {
            Log.e("VideoEncoderCore", "Failed to start encoder: ${e.message}", e)
            try {
                codec!!.release()
            } catch (re: Exception) {
                android.util.Log.e("VideoEncoderCore", "Error releasing encoder after start failure: ${re.message}")
            }
            codec = null
            inputSurface?.release()
            throw RuntimeException("Failed to start encoder: ${e.message}", e)
        }
    }

    fun drainEncoder(
        muxer: MediaMuxer,
        muxerStarted: Boolean,
        endOfStream: Boolean
    ): MediaFormat? {
        // Returns null at once after release, because release clears both codec and bufferInfo.
        val currentCodec = codec ?: return null
        val localBufferInfo = bufferInfo ?: return null

        // Holding the codec's monitor keeps drainEncoder and release from running on the same
        // codec at the same time.
        synchronized(currentCodec) {
            var outputFormatChanged: MediaFormat? = null

            // Signals end of input for the surface. If the codec is already stopped, it returns
            // null without draining.
            if (endOfStream) {
                try {
                    currentCodec.signalEndOfInputStream()
                } catch (e: IllegalStateException) {
                    android.util.Log.w(
                        "VideoEncoderCore",
                        "Encoder already stopped or in wrong state: ${e.message}"
                    )
                    return null
                }
            }
            // At end of stream keep polling until the encoder reports the last buffer
            drain@ do {
                // The inner loop polls until INFO_TRY_AGAIN_LATER. With endOfStream false that
                // ends the pass; otherwise the outer loop repeats until the end-of-stream flag, a
                // format change or an exception breaks out of drain.
                try {
                    while (true) {
                        val encoderStatus =
                            currentCodec.dequeueOutputBuffer(localBufferInfo, 10000L)
                        when (encoderStatus) {
                            MediaCodec.INFO_TRY_AGAIN_LATER -> {
                                break
                            }
                            MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                                android.util.Log.w(
                                    "VideoEncoderCore",
                                    "INFO_OUTPUT_BUFFERS_CHANGED received (unexpected for encoder)"
                                )
                            }
                            // The first format change stores the format and ends the whole drain,
                            // even at end of stream. A second one only logs and ends it.
                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                if (outputFormat != null) {
                                    android.util.Log.w(
                                        "VideoEncoderCore",
                                        "Format changed twice, this should not happen"
                                    )
                                    break@drain
                                }
                                outputFormat = currentCodec.outputFormat
                                outputFormatChanged = outputFormat
                                android.util.Log.d(
                                    "VideoEncoderCore",
                                    "Video output format: $outputFormat"
                                )
                                break@drain
                            }
                            else -> {
                                // Other negative status codes are logged and polling continues.
                                if (encoderStatus < 0) {
                                    android.util.Log.w(
                                        "VideoEncoderCore",
                                        "unexpected result from encoder.dequeueOutputBuffer: $encoderStatus"
                                    )
                                    continue
                                }
                                val encoderOutputBuffer = currentCodec.getOutputBuffer(encoderStatus)
                                if (encoderOutputBuffer == null) {
                                    android.util.Log.e(
                                        "VideoEncoderCore",
                                        "encoderOutputBuffer $encoderStatus was null"
                                    )
                                    currentCodec.releaseOutputBuffer(encoderStatus, false)
                                    continue
                                }
                                // Codec config buffers are dropped by zeroing their size, so only
                                // the release branch below runs for them.
                                if ((localBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    localBufferInfo.size = 0
                                }
                                // writeOutputBuffer releases the output buffer itself in both of
                                // its branches.
                                if (localBufferInfo.size != 0) {
                                    writeOutputBuffer(
                                        muxer,
                                        muxerStarted,
                                        encoderOutputBuffer,
                                        localBufferInfo,
                                        encoderStatus
                                    )
                                } else {
                                    currentCodec.releaseOutputBuffer(encoderStatus, false)
                                }
                                // The end-of-stream flag always ends draining. If it was not
                                // requested, a warning is logged first.
                                if ((localBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    if (!endOfStream) {
                                        android.util.Log.w(
                                            "VideoEncoderCore",
                                            "reached end of stream unexpectedly"
                                        )
                                    }
                                    break@drain
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception is logged and breaks out of the do-while, so no further
                    // polling happens even at end of stream.
                    android.util.Log.e(
                        "VideoEncoderCore",
                        "Unexpected error in drainEncoder: ${e.message}",
                        e
                    )
                    break
                }
            } while (endOfStream)
            // Non-null only on the pass that first stored the output format.
            return outputFormatChanged
        }
    }

    /**
     * Stops and then releases the codec under its monitor, each step in its own try so a failed
     * stop still leads to release. Then the surface, pending copies and bufferInfo are cleared.
     * Calling it again does nothing to the codec once the field is null.
     */
    fun release() {
        val currentCodec = codec ?: return
        synchronized(currentCodec) {
            try {
                currentCodec.stop()
            } catch (e: IllegalStateException) {
                android.util.Log.d(
                    "VideoEncoderCore",
                    "Encoder already stopped: ${e.message}"
                )
            } catch (e: Exception) {
                android.util.Log.e("VideoEncoderCore", "Error stopping encoder: ${e.message}", e)
            }
            try {
                currentCodec.release()
            } catch (e: Exception) {
                android.util.Log.e("VideoEncoderCore", "Error releasing encoder: ${e.message}", e)
            }
            codec = null
        }
        inputSurface?.let {
            try {
                it.release()
            } catch (e: Exception) {
                android.util.Log.e(
                    "VideoEncoderCore",
                    "Error releasing input surface: ${e.message}",
                    e
                )
            }
            inputSurface = null
        }
        synchronized(pendingBuffers) {
            pendingBuffers.clear()
        }
        bufferInfo = null
    }

    private fun writeOutputBuffer(
        muxer: MediaMuxer,
        muxerStarted: Boolean,
        encoderOutputBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo,
        bufferIndex: Int
    ) {
        // With no codec left, nothing is written and the buffer is not released.
        val codecRef = codec ?: return
        // Samples go straight to the muxer only when the caller says it has started and a track
        // index is set. Anything queued earlier is written first, so samples reach the muxer in
        // dequeue order.
        if (muxerStarted && videoTrackIndex >= 0) {
            synchronized(pendingBuffers) {
                if (pendingBuffers.isNotEmpty()) {
                    android.util.Log.d(
                        "VideoEncoderCore",
                        "Flushing ${pendingBuffers.size} pending video buffers"
                    )
                    pendingBuffers.forEach { pending ->
                        try {
                            // Locking on the muxer serializes writes with any other code that
                            // locks the same muxer. A failed write is logged and skipped, and the
                            // list is cleared regardless.
                            synchronized(muxer) {
                                muxer.writeSampleData(
                                    videoTrackIndex,
                                    pending.buffer,
                                    pending.info
                                )
                            }
                        } catch (e: Exception) {
                            android.util.Log.e(
                                "VideoEncoderCore",
                                "Failed to write pending video: ${e.message}"
                            )
                        }
                    }
                    pendingBuffers.clear()
                }
            }
            // Restricts the buffer to the valid bytes that bufferInfo describes before writing.
            encoderOutputBuffer.position(bufferInfo.offset)
            encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size)
            try {
                synchronized(muxer) {
                    muxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, bufferInfo)
                }
            } catch (e: Exception) {
                android.util.Log.e("VideoEncoderCore", "Failed to write video: ${e.message}")
            }
            // Returns the buffer to the codec after the write, whether or not the write succeeded.
            codecRef.releaseOutputBuffer(bufferIndex, false)
        } else {
            // Muxer not ready yet: keep a copy until the video track can be written
            val bufferCopy = ByteBuffer.allocateDirect(bufferInfo.size)
            encoderOutputBuffer.position(bufferInfo.offset)
            encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size)
            bufferCopy.put(encoderOutputBuffer)
            bufferCopy.flip()
            val infoCopy = MediaCodec.BufferInfo()
            // The copy starts at 0, so its info uses offset 0 with the same size, timestamp and
            // flags. For example, offset 12 and size 500 are stored as offset 0 and size 500.
            infoCopy.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
            synchronized(pendingBuffers) {
                pendingBuffers.add(PendingVideoBuffer(bufferCopy, infoCopy))
                // Logs on every tenth queued sample: at sizes 10, 20, 30 and so on.
                if (pendingBuffers.size % 10 == 0) {
                    android.util.Log.d(
                        "VideoEncoderCore",
                        "Video buffering: ${pendingBuffers.size} frames"
                    )
                }
            }
            // The codec buffer is given back right after copying, so the codec can reuse it while
            // the copy waits.
            codecRef.releaseOutputBuffer(bufferIndex, false)
        }
    }
}
