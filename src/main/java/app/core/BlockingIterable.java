/*
 * Turns an Observable2 into an Iterable. Each iterator() call subscribes a fresh BlockingObserver
 * seeded with the initial value and wraps it in a BlockingIteratorImpl. Every iteration therefore
 * runs its own subscription, and nothing subscribes at construction.
 */
package app.core;

import java.util.Iterator;

public final class BlockingIterable implements Iterable
{
	public final Object initialValue;
	public final Observable2 source;

	public BlockingIterable(Observable2 observable2, Object initialValue)
	{
		source = observable2;
		this.initialValue = initialValue;
	}

	public final Iterator iterator()
	{
		Object value = initialValue;
		BlockingObserver blockingObserver = new BlockingObserver();
		blockingObserver.initialValue = value;
		source.subscribe(blockingObserver);
		return new BlockingIteratorImpl(blockingObserver);
	}
}
