/*
 * Sits between an upstream source and a downstream Observer3, passes on at most one terminal event
 * and exposes the upstream's queue for fusion. onSubscribe must run first: it stores the upstream
 * Disposable, and the queue too when the upstream is a QueueDisposable, then hands itself
 * downstream. The done flag guards onComplete and onError, so only the first terminal event
 * reaches downstream.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public abstract class BasicFuseableObserver implements Observer3, QueueDisposable
{
	public final Observer3 downstream;
	public boolean done;
	public int fusionMode;
	public Disposable upstreamDisposable;
	public QueueDisposable queueDisposable;

	public BasicFuseableObserver(Observer3 observer)
	{
		downstream = observer;
	}

	/**
	 * Reports the throwable and cancels upstream, then routes the throwable through onError so the
	 * done check still applies.
	 */
	public final void fail(Throwable throwable)
	{
		Exceptions.report(throwable);
		upstreamDisposable.dispose();
		onError(throwable);
	}

	@Override
	public void clear()
	{
		// Works only when the upstream was a QueueDisposable; otherwise queueDisposable is still
		// null. isEmpty has the same need.
		queueDisposable.clear();
	}

	@Override
	public int requestFusion(int mode)
	{
		QueueFuseable queue = this.queueDisposable;
		int grantedMode;
		// A request with bit 4 set, or one made when there is no upstream queue, gets 0. Otherwise
		// the upstream's granted mode is returned and, when nonzero, kept in fusionMode.
		if(queue != null && (mode & 4) == 0)
		{
			grantedMode = queue.requestFusion(mode);
			if(grantedMode != 0)
			{
				this.fusionMode = grantedMode;
			}
		}
		else
		{
			grantedMode = 0;
		}

		return grantedMode;
	}

	public final void dispose()
	{
		this.upstreamDisposable.dispose();
	}

	public final boolean isEmpty()
	{
		return this.queueDisposable.isEmpty();
	}

	public final boolean offer(Object value)
	{
		throw new UnsupportedOperationException("Should not be called!");
	}

	public void onComplete()
	{
		if(!this.done)
		{
			this.done = true;
			this.downstream.onComplete();
		}
	}

	public void onError(Throwable throwable)
	{
		if(this.done)
		{
			// An error that arrives after termination goes to ErrorLogger instead of downstream.
			ErrorLogger.log(throwable);
		}
		else
		{
			this.done = true;
			this.downstream.onError(throwable);
		}
	}

	public final void onSubscribe(Disposable disposable)
	{
		if(DisposableHelper.validate(this.upstreamDisposable, disposable))
		{
			this.upstreamDisposable = disposable;
			if(disposable instanceof QueueDisposable)
			{
				this.queueDisposable = (QueueDisposable)disposable;
			}

			this.downstream.onSubscribe(this);
		}
	}
}
