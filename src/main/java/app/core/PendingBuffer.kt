/*
 * Pairs encoded sample data with its MediaCodec.BufferInfo.
 */
package app.core

import android.media.MediaCodec
import java.nio.ByteBuffer

data class PendingBuffer(val data: ByteBuffer, val info: MediaCodec.BufferInfo)
