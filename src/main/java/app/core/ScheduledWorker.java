/*
 * Runs Runnables on a ScheduledExecutorService as rxjava3 ScheduledRunnables and tracks each one
 * in a CompositeDisposable, so dispose cancels everything still tracked. After dispose, schedule
 * returns EmptyDisposable and submits nothing.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledWorker extends SchedulerBase {
    public final ScheduledExecutorService executor;
    public final CompositeDisposable tasks;
    /**
     * Volatile so that a dispose on one thread is seen by schedule on another; it only ever goes
     * from false to true.
     */
    public volatile boolean disposed;

    public ScheduledWorker(ScheduledExecutorService scheduledExecutorService) {
        this.executor = scheduledExecutorService;
        this.tasks = new CompositeDisposable(0);
    }

    @Override
    public final Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (this.disposed) {
            return EmptyDisposable.INSTANCE;
        }
        ScheduledRunnable scheduledRunnable
                = new ScheduledRunnable(runnable, this.tasks);
        // The task is tracked before it is submitted, so it can be disposed even if it starts at
        // once.
        this.tasks.add(scheduledRunnable);
        try {
            scheduledRunnable.setFuture(
                    delay <= 0
                            ? this.executor.submit((Callable) scheduledRunnable)
                            : this.executor.schedule(
                            (Callable) scheduledRunnable, delay, timeUnit));
            return scheduledRunnable;
        } catch (RejectedExecutionException e) {
            // A rejecting executor disposes the whole worker, the error goes to ErrorLogger, and
            // the caller gets EmptyDisposable instead of an exception.
            dispose();
            ErrorLogger.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public final void dispose() {
        // Only the first call disposes the tracked tasks; later calls do nothing.
        if (!this.disposed) {
            this.disposed = true;
            this.tasks.dispose();
        }
    }
}
