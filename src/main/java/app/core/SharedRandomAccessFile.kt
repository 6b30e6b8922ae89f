/*
 * Shares one RandomAccessFile among handles. lock guards the closed flag and the count, while file
 * access itself synchronizes on this instance.
 */
package app.core

import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.locks.ReentrantLock

/**
 * Reference-counted wrapper around a [RandomAccessFile]; [close] only closes the file while no
 * handle is open.
 */
class SharedRandomAccessFile(
  val file: RandomAccessFile
) : Closeable {
  var closed = false

  var refCount = 0

  val lock = ReentrantLock()

  fun newHandle(pos: Long): FileHandleSource {
    lock.lock()
    try {
      // Once closed, requesting a new handle throws IllegalStateException.
      check(!closed) { "closed" }
      refCount++
    } finally {
      lock.unlock()
    }
    return FileHandleSource(this, pos)
  }

  override fun close() {
    lock.lock()
    try {
      if (closed) return
      // closed is set before the count check, so after close no new handle can be created, even
      // while the file itself stays open.
      closed = true
      if (refCount != 0) return
    } finally {
      lock.unlock()
    }

    synchronized(this) {
      file.close()
    }
  }

  @Throws(IOException::class)
  fun size(): Long {
    lock.lock()
    try {
      check(!closed) { "closed" }
    } finally {
      lock.unlock()
    }

    return synchronized(this) {
      file.length()
    }
  }

}
