/*
 * Runs tasks on the one thread of a scheduled pool built from the given factory. schedule and
 * execute both go through scheduleActual, which wraps each task in a ScheduledRunnable, optionally
 * tracked by a CompositeDisposable parent, and submits it now or after a delay. dispose shuts the
 * pool down. The volatile flag then makes later schedule calls return an empty disposable without
 * running anything.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;
import io.reactivex.rxjava3.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleScheduler extends SchedulerBase
{
	public final ScheduledExecutorService executor;
	public volatile boolean disposed;

	public SingleScheduler(RxThreadFactory factory)
	{
		boolean purgeEnabled = SchedulerPurger.purgeEnabled;
        ScheduledExecutorService service = Executors.newScheduledThreadPool(1, factory);
        // Register the pool so it can be purged periodically
        if (SchedulerPurger.purgeEnabled && service instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) service;
            SchedulerPurger.workers.put(pool, service);
        }
        this.executor = service;
	}

	public final Disposable schedule(Runnable runnable, long delay, TimeUnit unit)
	{
		Runnable action = runnable;

		if(disposed)
		{
			return EmptyDisposable.INSTANCE;
		}
		else
		{
			return scheduleActual(action, delay, unit, null);
		}
	}
	
	public final void execute(Runnable runnable)
	{
		Runnable command = runnable;
		// A null unit is fine here because delay 0 takes the submit path, which never reads the
		// unit.
		this.schedule(command, 0L, (TimeUnit)null);
	}
	
	public final ScheduledRunnable scheduleActual(Runnable runnable, long delay, TimeUnit unit, CompositeDisposable parent)
    {
        ScheduledRunnable sr = new ScheduledRunnable(runnable, parent);
        // When the parent refuses the task, the wrapper is returned without ever being submitted.
        if (parent != null && !parent.add(sr)) {
            return sr;
        }

        ScheduledExecutorService executor = this.executor;
        try {
            Future<?> f;
            // Zero or negative delays run as soon as the thread is free. Only positive delays use
            // the timed schedule, for example 200 with MILLISECONDS.
            if (delay <= 0) {
                f = executor.submit((Callable<Object>) sr);
            } else {
                f = executor.schedule((Callable<Object>) sr, delay, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ree) {
            if (parent != null) {
                parent.remove(sr);
            }
            ErrorLogger.log(ree);
        }

        return sr;
    }

	public final void dispose()
	{
		if(!disposed)
		{
			disposed = true;
			// shutdownNow interrupts a running task and drops queued ones.
			executor.shutdownNow();
		}
	}
}
