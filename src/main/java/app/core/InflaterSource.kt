/*
 * Turns an Inflater into a Source by feeding it compressed bytes from a buffered source, one head
 * segment at a time, and inflating straight into the sink's tail segment. read calls inflateInto
 * until output appears or the stream ends. bufferBytesHeldByInflater counts source bytes handed to
 * the inflater but not yet skipped, so bytes leave the source only after inflate has used them.
 */
package app.core

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

class InflaterSource(val source: PeekSource, val inflater: Inflater) : Source {
   var bufferBytesHeldByInflater: Int = 0
   var closed: Boolean = false

   constructor(source: Source, inflater: Inflater) : this(SourceBuffers.buffer(source), inflater)

   @Throws(IOException::class)
   fun inflateInto(sink: Buffer, byteCount: Long): Long {
      if (byteCount < 0L) {
         val message: StringBuilder = StringBuilder()
         message.append("byteCount < 0: ")
         message.append(byteCount)
         throw IllegalArgumentException(message.toString())
      } else if (this.closed) {
         throw IllegalStateException("closed")
      } else if (byteCount == 0L) {
         return 0L
      } else {
         try {
            val tail: BufferSegment = sink.writableSegment(1)
            // Output is capped to the free room in the 8192-byte tail segment, e.g. limit 8000 and
            // byteCount 1000 give toRead 192.
            val toRead: Int = Math.min(byteCount, (8192 - tail.limit).toLong()).toInt()
            var needsInput: Boolean = false
            if (this.inflater.needsInput()) {
               needsInput = true
            }

            // New input is supplied only once the inflater has used up its previous input, so the
            // same bytes are never handed over twice.
            if (needsInput && !this.source.exhausted()) {
               val buffer: Buffer = this.source.buffer
               val head: BufferSegment = buffer.head!!
               val pos: Int = head.pos
               this.bufferBytesHeldByInflater = head.limit - pos
               this.inflater.setInput(head.data, pos, this.bufferBytesHeldByInflater)
            }

            val bytesInflated: Int = this.inflater.inflate(tail.data, tail.limit, toRead)
            val heldBytes: Int = this.bufferBytesHeldByInflater
            if (heldBytes != 0) {
               // Consumed is what was handed over minus what the inflater still holds, e.g. 8192
               // held and 5000 remaining skips 3192 bytes.
               val consumed: Int = heldBytes - this.inflater.remaining
               this.bufferBytesHeldByInflater = this.bufferBytesHeldByInflater - consumed
               this.source.skip(consumed.toLong())
            }

            if (bytesInflated > 0) {
               tail.limit = tail.limit + bytesInflated
               sink.size = sink.size + bytesInflated.toLong()
               return bytesInflated.toLong()
            } else {
               // A tail segment that got no data is popped and recycled, so the sink keeps no
               // empty segment.
               if (tail.pos == tail.limit) {
                  sink.head = tail.pop()
                  SegmentPool.recycle(tail)
               }

               return 0L
            }
         } catch (e: DataFormatException) {
            throw IOException(e)
         }
      }
   }

   override fun close() {
      if (!this.closed) {
         this.inflater.end()
         this.closed = true
         this.source.close()
      }
   }

   override fun read(sink: Buffer, byteCount: Long): Long {
      while (true) {
         val bytesInflated: Long = this.inflateInto(sink, byteCount)
         if (bytesInflated > 0L) {
            return bytesInflated
         }

         // A finished stream or one waiting for a preset dictionary ends reading with -1.
         if (this.inflater.finished() || this.inflater.needsDictionary()) {
            return -1L
         }

         // If the inflater wants more input but the source has none, the compressed data is
         // truncated.
         if (this.source.exhausted()) {
            throw EOFException("source exhausted prematurely")
         }
      }
   }

   override fun timeout(): Timeout {
      return this.source.source.timeout()
   }
}
