/*
 * Records an MP4 on a dedicated thread with its own Looper: other threads post message codes
 * through encoderHandler, and the handle methods do the work on that thread. prepareEncoder builds
 * the muxer, the video encoder, an optional audio decoder and encoder fed from a file, and then an
 * EGL context and window surface over the video encoder's input surface. The muxer starts only
 * after the video track, and the audio track if an audio encoder still exists, have been added.
 * releaseEncoder tears everything down and resets the track state. Handler and recording flags are
 * guarded by lock, while track and muxer state is guarded by the object's own monitor.
 */
package app.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGL14
import android.opengl.EGLContext
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.baseproject.presentation.template_record.base.ErrorHandler
import java.io.File

/**
 * Meant to be the Runnable of its own thread: run blocks in Looper.loop, so messages posted to
 * encoderHandler are processed on that thread until its Looper quits.
 */
class TextureMovieEncoder : Runnable {
    /**
     * Set and cleared only inside synchronized(lock), together with encoderReady; the send methods
     * check both before posting.
     */
    var encoderHandler: EncoderHandler? = null
    var encoderReady = false
    var recording = false

    var eglCore: MediaSource2? = null
    var windowSurface: WindowSurface? = null
    var videoEncoder: VideoEncoderCore? = null
    var audioEncoder: AudioEncoderCore? = null
    var audioDecoder: AudioFileDecoder? = null // Decoder for selected audio

    var muxer: MediaMuxer? = null
    /**
     * -1 means the track has not been added to the muxer yet; both indices are reset to -1 by
     * releaseEncoder.
     */
    var videoTrackIndex = -1
    var audioTrackIndex = -1
    var muxerStarted = false
    /**
     * Taken from System.nanoTime once the surfaces exist and handed to the audio encoder as its
     * start time.
     */
    var startTimeNanos: Long = 0

    /**
     * Monitor for the handler, flags and callback; notify on it is only legal while holding it,
     * which is why run notifies inside the synchronized block.
     */
    val lock = Any()

    var callback: ErrorHandler? = null // 用于报告错误的回调

    override fun run() {
        // Looper.prepare has to run on this thread before Looper.loop and before the handler is
        // built here.
        Looper.prepare()
        synchronized(lock) {
            encoderHandler = EncoderHandler(this)
            encoderReady = true
            (lock as Object).notify()
        }
        // Blocks until the Looper quits; the cleanup after it nulls the handler so later send
        // calls return without posting.
        Looper.loop()
        Log.d("TextureMovieEncoder", "Encoder thread exiting")
        synchronized(lock) {
            encoderReady = false
            recording = false
            encoderHandler = null
        }
    }

    fun handleStartRecording(config: EncoderConfig) {
        Log.d("TextureMovieEncoder", "handleStartRecording $config")
        try {
            // Any exception from preparation lands in the catch below, which releases whatever was
            // created and reports the error.
            prepareEncoder(config.width, config.height, config.mEglContext, config.mOutputFile, config.audioFile)
            synchronized(lock) {
                if (callback != null) {
                    RecordLog.logger.log()
                }
            }
            Log.d("TextureMovieEncoder", "Recording started successfully")
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Failed to prepare encoder: ${e.message}", e)
            try {
                releaseEncoder()
            } catch (e2: Exception) {
                Log.e("TextureMovieEncoder", "Error releasing encoder resources: ${e2.message}", e2)
            }
            synchronized(lock) {
                recording = false
                callback?.let { cb ->
                    // 在主线程上报告错误
                    Handler(Looper.getMainLooper()).post { cb.onError(e) }
                }
            }
        }
    }

    fun setEncoderCallback(callback: ErrorHandler?) {
        synchronized(lock) {
            this.callback = callback
        }
    }

    fun isRecording(): Boolean = synchronized(lock) { recording }

    /** Asks the encoder thread to finish the file; the callback hears when it is written. */
    fun stopRecording() {
        sendStopMessages()
    }

    /** Pulls the encoded frames out of the video encoder; the first call yields the track format. */
    fun handleFrameAvailable() {
        // Both are read into locals so a null encoder or muxer simply skips the drain.
        val encoder = videoEncoder ?: return
        val currentMuxer = muxer ?: return
        // A non-null result from drainEncoder is a MediaFormat, which is added as the video track
        // and may start the muxer.
        encoder.drainEncoder(currentMuxer, muxerStarted, false)?.let { addVideoTrack(it) }
    }

    /**
     * Drains the video encoder to its end of stream, releases everything, and tells the callback
     * on the main thread that the file is complete.
     */
    fun handleStopRecording() {
        Log.d("TextureMovieEncoder", "handleStopRecording")
        try {
            val encoder = videoEncoder
            val currentMuxer = muxer
            if (encoder != null && currentMuxer != null) {
                encoder.drainEncoder(currentMuxer, muxerStarted, true)?.let { addVideoTrack(it) }
            }
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error draining video encoder: ${e.message}", e)
        }
        // Runs even when the final drain failed, so the muxer is still stopped and released and
        // the file closed.
        releaseEncoder()
        synchronized(lock) {
            recording = false
            callback?.let { cb -> Handler(Looper.getMainLooper()).post { cb.listener.onEncoderStopped() } }
        }
    }

    fun addVideoTrack(format: MediaFormat) {
        // Uses the object's monitor rather than lock, the same one the audio track callback takes,
        // so the two addTrack calls and the muxer start never run at the same time.
        synchronized(this) {
            if (videoTrackIndex < 0) { // 防止重复添加
                if (muxer == null) {
                    Log.e("TextureMovieEncoder", "Muxer is null, cannot add video track")
                    return
                }
                try {
                    // MediaMuxer accepts tracks only before start, so the track is added here and
                    // the start check follows.
                    videoTrackIndex = muxer!!.addTrack(format)
                    videoEncoder?.let {
                        it.videoTrackIndex = videoTrackIndex // 将轨道索引通知视频编码器
                        Log.d("VideoEncoderCore", "Video track index set: $videoTrackIndex")
                    }
                    Log.d("TextureMovieEncoder", "Video track added: index=$videoTrackIndex")
                    checkAndStartMuxer() // 检查是否需要启动复用器
                } catch (e: Exception) {
                    Log.e("TextureMovieEncoder", "Failed to add video track: ${e.message}", e)
                }
            } else {
                Log.w("TextureMovieEncoder", "Video track already added")
            }
        }
    }

    /**
     * Re-entered from inside addVideoTrack and the audio callback while they already hold this
     * monitor, which JVM monitors allow. Example: with an audio encoder present, video index 0 and
     * audio index -1 means it waits; once the audio callback sets index 1 it starts. With no audio
     * encoder, video index 0 alone is enough.
     */
    fun checkAndStartMuxer() {
        synchronized(this) {
            // 检查复用器是否已启动
            if (!muxerStarted) {
                // 检查是否已添加视频轨道
                val videoReady = videoTrackIndex >= 0
                // 检查是否已添加音频轨道 或 是否完全不计划录制音频
                val audioReady = audioEncoder == null || audioTrackIndex >= 0

                // 仅当视频和音频（如果有）都准备就绪时才启动复用器
                if (videoReady && audioReady) {
                    try {
                        Log.d("TextureMovieEncoder", "checkAndStartMuxer: Starting MediaMuxer. videoTrack=$videoTrackIndex, audioTrack=$audioTrackIndex")
                        muxer!!.start()
                        muxerStarted = true
                        Log.d("TextureMovieEncoder", "MediaMuxer started (video=$videoReady, audio=$audioReady)")
                    } catch (e: Exception) {
                        Log.e("TextureMovieEncoder", "Failed to start muxer: ${e.message}", e)
                    }
                } else {
                    Log.d("TextureMovieEncoder", "checkAndStartMuxer: Waiting for tracks (videoReady=$videoReady, audioReady=$audioReady). Current indices: Video=$videoTrackIndex, Audio=$audioTrackIndex")
                }
            }
        }
    }

    /**
     * Posts codes 1 and then 5 under lock; they queue behind any frame messages already posted, so
     * pending frames are handled first.
     */
    fun sendStopMessages() {
        synchronized(lock) {
            if (!encoderReady || encoderHandler == null) {
                Log.d("TextureMovieEncoder", "Encoder not ready or handler is null, cannot stop")
                return
            }
            if (!recording) {
                Log.d("TextureMovieEncoder", "Encoder not running, nothing to stop")
                return
            }

            try {
                // 发送停止消息
                encoderHandler!!.sendMessage(encoderHandler!!.obtainMessage(1))
                encoderHandler!!.sendMessage(encoderHandler!!.obtainMessage(5))
            } catch (e: Exception) {
                Log.e("TextureMovieEncoder", "Error sending stop message: ${e.message}", e)
            }
        }
    }

    /**
     * Checks readiness first, then takes lock again to post; the handler is read once more with a
     * null check because run's cleanup can clear it between the two blocks.
     */
    fun sendFrameAvailable() {
        synchronized(lock) {
            if (!encoderReady || encoderHandler == null) {
                return
            }
        }
        // 如果线程正在运行, 则发送
        try {
            synchronized(lock) {
                encoderHandler?.let { handler ->
                    handler.sendMessage(handler.obtainMessage(3))
                }
            }
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error sending frame available message: ${e.message}", e)
        }
    }

    // 初始化编码器（创建所有组件）
    fun prepareEncoder(w: Int, h: Int, sharedEglContext: EGLContext?, outputFile: File, audioFilePath: String?) {
        // Checked before anything is created, so a bad size throws with nothing to release.
        if (w <= 0 || h <= 0) {
            val message = "Invalid encoder dimensions: ${w}x$h"
            Log.e("TextureMovieEncoder", message)
            throw IllegalArgumentException(message)
        }
        Log.d("TextureMovieEncoder", "Preparing encoder with dimensions: ${w}x$h, audioFile=${audioFilePath ?: "none"}")

        try {
            // If the muxer cannot be created nothing else exists yet, so the failure is rethrown
            // without cleanup.
            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            Log.d("TextureMovieEncoder", "MediaMuxer created")
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Failed to create MediaMuxer: ${e.message}", e)
            throw RuntimeException("MediaMuxer creation failed: ${e.message}", e)
        }

        // --- 初始化视频编码器 ---
        try {
            // A RuntimeException, with any CodecException cause, is logged in detail by the first
            // catch; other exceptions reach the second. Both release the muxer through
            // releaseEncoder and rethrow wrapped.
            videoEncoder = VideoEncoderCore(w, h)
            Log.d("TextureMovieEncoder", "VideoEncoderCore created")
        } catch (ioe: RuntimeException) {
            Log.e("TextureMovieEncoder", "Failed to prepare video encoder: ${ioe.message}", ioe)
            if (ioe.cause is MediaCodec.CodecException) {
                val cause = ioe.cause as MediaCodec.CodecException
                Log.e("TextureMovieEncoder", "Video encoder failed: ${cause.message} (errorCode=${cause.errorCode}, recoverable=${cause.isRecoverable})", ioe)
            }
            // 尝试释放复用器和其他已创建的资源
            try {
                releaseEncoder()
            } catch (e: Exception) {
                Log.e("TextureMovieEncoder", "Error releasing encoder after failure: ${e.message}", e)
            }
            throw RuntimeException("Failed to create video encoder: ${ioe.message}", ioe)
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Failed to prepare video encoder: ${e.message}", e)
            try {
                releaseEncoder()
            } catch (e2: Exception) {
                Log.e("TextureMovieEncoder", "Error releasing encoder after failure: ${e2.message}", e2)
            }
            throw RuntimeException("Failed to create video encoder: ${e.message}", e)
        }


        // --- 如果 audioFilePath 不为空, 则准备音频编码器和解码器 ---
        if (!audioFilePath.isNullOrBlank()) {
            try {
                audioDecoder = AudioFileDecoder(audioFilePath)
                Log.d("TextureMovieEncoder", "AudioFileDecoder created from: $audioFilePath")

                // The first lambda adds the audio track under this monitor, passes its index to
                // the encoder and tries to start the muxer; the second lets the encoder ask
                // whether the muxer has started.
                audioEncoder = AudioEncoderCore(muxer!!, audioDecoder!!,
                    { format: MediaFormat ->
                        synchronized(this) {
                            audioTrackIndex = muxer!!.addTrack(format)
                            audioEncoder?.audioTrackIndex = audioTrackIndex
                            checkAndStartMuxer()
                        }
                    }, {
                        muxerStarted
                    })
                Log.d("TextureMovieEncoder", "AudioEncoderCore created with decoder. Target samples written will be relative to system clock.")

            } catch (e: Exception) {
                // Audio failure does not stop the recording: decoder and encoder are dropped and
                // the file carries video only.
                Log.e("TextureMovieEncoder", "Failed to prepare audio encoder: ${e.message}", e)
                audioDecoder?.releaseResources()
                audioDecoder = null
                audioEncoder = null
            }
        } else {
            Log.d("TextureMovieEncoder", "No audio file provided, recording video-only")
        }

        // --- 使用输入表面建立 EGL 上下文 ---
        val inputSurface = videoEncoder!!.inputSurface
        if (inputSurface != null) {
            // A null context is not equal to EGL_NO_CONTEXT, so it also goes through this branch;
            // the check only asks whether the default display can be obtained and falls back to no
            // sharing if it cannot.
            val validSharedContext = if (sharedEglContext != EGL14.EGL_NO_CONTEXT) {
                // 验证共享上下文是否有效
                try {
                    if (EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY) == EGL14.EGL_NO_DISPLAY) {
                        Log.w("TextureMovieEncoder", "Shared context appears invalid, will create context without sharing")
                        EGL14.EGL_NO_CONTEXT
                    } else {
                        sharedEglContext
                    }
                } catch (e: Exception) {
                    Log.w("TextureMovieEncoder", "Failed to validate shared context: ${e.message}, will create context without sharing")
                    EGL14.EGL_NO_CONTEXT
                }
            } else {
                sharedEglContext
            }

            Log.d("TextureMovieEncoder", "Creating EglCore with sharedContext: $validSharedContext")
            try {
                // On failure, releaseEncoder frees the muxer and encoders before the exception is
                // rethrown.
                eglCore = MediaSource2(validSharedContext)
                Log.d("TextureMovieEncoder", "EglCore created successfully")
            } catch (e: RuntimeException) {
                Log.e("TextureMovieEncoder", "Failed to create EglCore: ${e.message}", e)
                // 清理所有资源
                releaseEncoder()
                throw RuntimeException("Failed to create EGL context for recording: ${e.message}", e)
            }

            Log.d("TextureMovieEncoder", "Creating WindowSurface from inputSurface: $inputSurface")
            windowSurface = WindowSurface(eglCore!!, inputSurface)
            Log.d("TextureMovieEncoder", "WindowSurface created, setting display")
            Log.d("TextureMovieEncoder", "WindowSurface created successfully: ${w}x$h")
            // Set after the window surface exists so the audio start time is taken just before
            // audio recording begins.
            startTimeNanos = System.nanoTime()

            if (audioEncoder != null) {
                try {
                    // A failed audio start drops only the audio encoder; it is nulled, so
                    // checkAndStartMuxer stops waiting for an audio track.
                    audioEncoder!!.startRecording(startTimeNanos)
                    Log.d("TextureMovieEncoder", "Audio recording started")
                } catch (e: Exception) {
                    Log.e("TextureMovieEncoder", "Failed to start audio recording: ${e.message}", e)
                    audioEncoder?.release()
                    audioEncoder = null
                }
            }
        } else {
            Log.e("TextureMovieEncoder", "VideoEncoderCore returned null input surface")
            // 清理资源
            videoEncoder!!.release()
            videoEncoder = null
            // The throw reaches handleStartRecording, whose catch runs releaseEncoder for the
            // muxer and audio parts.
            throw RuntimeException("VideoEncoderCore returned null input surface")
        }
    }


    // 释放所有资源
    fun releaseEncoder() {
        // Each step has its own try so one failing release does not skip the rest. Audio is
        // drained and released first, then the decoder, video encoder, window surface and EGL
        // core, and last the muxer.
        try {
            audioEncoder?.drainEncoder() // 停止音频编码器
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error stopping audio encoder: ${e.message}", e)
        }
        try {
            audioEncoder?.release() // 释放音频编码器资源
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error releasing audio encoder: ${e.message}", e)
        }
        audioEncoder = null

        try {
            audioDecoder?.releaseResources() // 释放解码器资源
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error releasing audio decoder: ${e.message}", e)
        }
        audioDecoder = null

        try {
            videoEncoder?.release() // 释放视频编码器资源
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error releasing video encoder: ${e.message}", e)
        }
        videoEncoder = null

        try {
            windowSurface?.release() // 释放窗口表面
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error releasing window surface: ${e.message}", e)
        }
        windowSurface = null

        try {
            eglCore?.release() // 释放 EGL 上下文
        } catch (e: Exception) {
            Log.e("TextureMovieEncoder", "Error releasing EGL core: ${e.message}", e)
        }
        eglCore = null
        if (muxer != null) {
            try {
                // 只尝试停止已启动的多路复用器
                if (muxerStarted) {
                    Log.d("TextureMovieEncoder", "releaseEncoder: Stopping muxer...")
                    // MediaMuxer.stop throws on a muxer that was never started, so muxerStarted
                    // decides whether to call it.
                    muxer!!.stop()
                    Log.d("TextureMovieEncoder", "releaseEncoder: Muxer stopped successfully.")
                } else {
                    Log.d("TextureMovieEncoder", "releaseEncoder: Muxer was never started.")
                }
            } catch (e: Exception) {
                Log.e("TextureMovieEncoder", "Error stopping muxer: ${e.message}", e)
            }
            try {
                Log.d("TextureMovieEncoder", "releaseEncoder: Releasing muxer...")
                muxer!!.release()
                Log.d("TextureMovieEncoder", "releaseEncoder: Muxer released.")
            } catch (e: Exception) { Log.e("TextureMovieEncoder", "Error releasing muxer: ${e.message}", e) }
            muxer = null
        }

        // 重置状态
        videoTrackIndex = -1
        audioTrackIndex = -1
        muxerStarted = false
        startTimeNanos = 0
    }
}
