/*
 * Reads two system properties and, if purging is enabled, starts one scheduled thread that runs
 * PurgeTask at a fixed period in seconds. The static fields initialise in textual order, so
 * purgeEnabled is known before purgePeriodSeconds and purgeExecutor exists before the static block
 * runs. The workers map is shared state for code that registers schedulers.
 */
package app.core;

import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SchedulerPurger {
    public static final boolean purgeEnabled = getEnabledProperty();

    public static final int purgePeriodSeconds = purgeEnabled ? getPeriodProperty() : 1;

    public static final AtomicReference<ScheduledExecutorService> purgeExecutor = new AtomicReference<>();
    public static final ConcurrentHashMap workers = new ConcurrentHashMap<>();

    static {
        if (purgeEnabled) {
            // If the compare-and-set loses to a concurrently installed executor, the new executor
            // is shut down. The outer loop then sees a non-null executor and stops.
            retry:
            while (true) {
                ScheduledExecutorService current = purgeExecutor.get();
                if (current != null) {
                    break;
                }
                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new RxThreadFactory("RxSchedulerPurge"));
                do {
                    if (purgeExecutor.compareAndSet(current, next)) {
                        final long purgePeriod = purgePeriodSeconds;
                        // The first run waits one full period.
                        next.scheduleAtFixedRate(new PurgeTask(3), purgePeriod, purgePeriod, TimeUnit.SECONDS);
                        break retry;
                    }
                } while (purgeExecutor.get() == current);
                // another executor was installed concurrently; discard this one
                next.shutdownNow();
            }
        }
    }

    private static int getPeriodProperty() {
        try {
            String periodStr = System.getProperty("rx3.purge-period-seconds");
            if (periodStr != null) {
                // For example, "5" gives 5, while "abc" throws NumberFormatException, which is
                // caught and gives 1.
                return Integer.parseInt(periodStr);
            }
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
        }

        return 1;
    }

    private static boolean getEnabledProperty() {
        boolean enabled = true;
        try {
            String enabledStr = System.getProperty("rx3.purge-enabled");
            if (enabledStr != null) {
                // The match is case-sensitive, so "TRUE" disables purging. A non-fatal error while
                // reading leaves purging enabled.
                enabled = "true".equals(enabledStr);
            }
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            return true;
        }

        return enabled;
    }
}
