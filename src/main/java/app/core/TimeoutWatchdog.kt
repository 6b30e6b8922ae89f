package app.core

import java.util.concurrent.TimeUnit

/**
 * Watchdog用のTimeoutNodeの管理用オブジェクト
 */
object TimeoutWatchdog {

  /**
   * The first call creates the sentinel head and starts the daemon watchdog thread. Callers must
   * hold the lock that owns condition.
   */
  fun scheduleNode(node: TimeoutNode, timeoutNanos: Long, hasDeadline: Boolean) {
    if (TimeoutNode.head == null) {
      TimeoutNode.head = TimeoutNode()
      WatchdogThread("Okio Watchdog").apply {
        isDaemon = true
        start()
      }
    }

    val now = System.nanoTime()
    if (timeoutNanos != 0L && hasDeadline) {
      // Compute the earliest event; either timeout or deadline. Because nanoTime can wrap around,
      // Math.min() is undefined for absolute values, but meaningful for relative ones.
      node.timeoutAt = now + minOf(timeoutNanos, node.deadlineNanoTime() - now)
    } else if (timeoutNanos != 0L) {
      node.timeoutAt = now + timeoutNanos
    } else if (hasDeadline) {
      node.timeoutAt = node.deadlineNanoTime()
    } else {
      // Neither a timeout nor a deadline means there is nothing to schedule.
      throw AssertionError()
    }

    // Insert the node in sorted order.
    val remainingNanos = node.remainingNanos(now)
    var prev = TimeoutNode.head
    while (prev!!.next != null) {
      // The comparison is strict, so nodes with equal remaining time keep their insertion order.
      if (remainingNanos < prev.next!!.remainingNanos(now)) {
        break
      }
      prev = prev.next
    }

    node.next = prev.next
    prev.next = node
    // Only a new first node changes when the watchdog must wake, so only that case signals.
    if (prev === TimeoutNode.head) {
      TimeoutNode.condition.signal()
    }
  }

  /**
   * チェーン上のTimeoutNodeをUnlinkする
   *
   * @param node TimeoutNode
   */
  fun removeNode(node: TimeoutNode) {
    //チェーンを辿って走査
    var prev = TimeoutNode.head
    while (prev != null) {
      if (prev.next === node) {
        prev.next = node.next
        node.next = null
        return
      }
      prev = prev.next
    }
    // Throws if the node is not queued.
    error("node was not found in the queue")
  }

  @Throws(InterruptedException::class)
  fun takeNext(): TimeoutNode? {
    var bCond = TimeoutNode.condition
    val head = TimeoutNode.head!!

    val node = head.next
    if (node == null) {
      val startNanos = System.nanoTime()
      bCond.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
      // Returns the sentinel only after a full idle timeout with the queue still empty. Null tells
      // the caller to check again.
      return if (TimeoutNode.head!!.next == null && System.nanoTime() - startNanos >= TimeoutNode.IDLE_TIMEOUT_NANOS) {
        // The queue is still empty; return the sentinel.
        TimeoutNode.head
      } else {
        null
      }
    }

    val waitNanos = node.remainingNanos(System.nanoTime())

    // The head of the queue hasn't timed out yet. Await that.
    if (waitNanos > 0) {
      // Wait until signalled, interrupted or the time has elapsed
      bCond.await(waitNanos, TimeUnit.NANOSECONDS)
      // Null after any wake-up, so the caller re-reads the queue.
      return null
    }

    // Dequeue the expired node
    TimeoutNode.head!!.next = node.next
    node.next = null
    node.state = 2
    return node
  }
}
