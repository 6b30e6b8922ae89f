package app.core

import android.media.MediaCodec
import java.nio.ByteBuffer

/** A copied encoder sample held by VideoEncoderCore until the muxer has a video track. */
class PendingVideoBuffer(val buffer: ByteBuffer, val info: MediaCodec.BufferInfo)
