/*
 * Thread-pool rejection handler that drops rejected tasks: they never run, and whoever submitted
 * them gets no exception.
 */
package app.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class NoOpRejectionHandler implements RejectedExecutionHandler
{
	@Override
	public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
	{
	}
}
