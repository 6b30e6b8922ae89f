/*
 * Creates threads through the platform's default factory and names each with the prefix and a
 * per-factory counter. Each task is wrapped in a DelegatingRunnable that also receives this
 * factory, which holds the priority and StrictMode policy given at construction.
 */
package app.core;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();
    public final String prefix;
    public final int priority;
    public final AtomicLong threadCount = new AtomicLong();
    public final StrictMode.ThreadPolicy threadPolicy;

    public NamedThreadFactory(String prefix, int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.prefix = prefix;
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        ThreadFactory threadFactory = DEFAULT_FACTORY;
        DelegatingRunnable delegatingRunnable = new DelegatingRunnable(this, runnable, 17);
        Thread newThread = threadFactory.newThread(delegatingRunnable);
        String prefix = this.prefix;
        Locale locale = Locale.ROOT;
        // The counter starts at 0 and is atomic, so concurrent calls get distinct numbers: prefix
        // "Io" yields "Io Thread #0", then "Io Thread #1".
        long andIncrement = this.threadCount.getAndIncrement();
        newThread.setName(prefix + " Thread #" + andIncrement);
        return newThread;
    }
}
