/*
 * Wraps the platform's default thread factory, keeping its thread settings but renaming each
 * thread with name and a counter, so an executor's threads can be told apart by name.
 */
package app.core

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class CountingThreadFactory(private val name: String) : ThreadFactory {

    private val threadFactory: ThreadFactory = Executors.defaultThreadFactory()
    private val atomicInteger = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val thread = threadFactory.newThread(r)
        // The atomic counter gives concurrent calls distinct suffixes starting at 1: name-th-1,
        // name-th-2.
        thread.name = name + "-th-" + atomicInteger.incrementAndGet()

        return thread
    }

}
