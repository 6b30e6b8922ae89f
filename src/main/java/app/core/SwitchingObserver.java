/*
 * Packs five small observer behaviours into one class, fixed per instance by kind, with value
 * holding per-kind state. Kind 0 keeps the last item and ends a SingleObserverCallback with it.
 * Kind 1 passes items through and uses an ErrorPredicate to turn matching errors into completion.
 * Kind 2 re-emits the last item before completing. Kind 3 and any other kind gather items into a
 * Collection and emit it to an Observer3 or an Observer2. onSubscribe must run first, since all
 * other methods use upstream.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Collection;

// One observer class serving several operators; kind selects the behaviour
public final class SwitchingObserver implements Observer3, Disposable
{
	public Disposable upstream;
	public final Object downstream;
	public Object value;
	public final int kind;

	/**
	 * This form leaves value null, which suits kinds 0 and 2. Kinds 1, 3 and the others need the
	 * three-argument form, because they read value before writing it.
	 */
	public SwitchingObserver(Object downstream, int ordinal)
	{
		this.kind = ordinal;
		this.downstream = downstream;
	}

	public SwitchingObserver(Object downstream, Object initialValue, int ordinal)
	{
		this.kind = ordinal;
		this.downstream = downstream;
		this.value = initialValue;
	}

	public final void dispose()
	{
		switch(kind)
		{
			case 0:
				upstream.dispose();
				// Swapping in DISPOSED makes isDisposed report true from then on, as kind 0 also
				// does after either terminal event.
				upstream = DisposableHelper.DISPOSED;
				break;
			case 1:
				upstream.dispose();
				break;
			case 2:
				// Dropping the held item frees it and keeps any later completion from emitting it.
				value = null;
				upstream.dispose();
				break;
			case 3:
				upstream.dispose();
				break;
			default:
				upstream.dispose();
				break;
		}

	}

	public final boolean isDisposed()
	{
		return upstream.isDisposed();
	}

	public final void onComplete()
	{
		switch(kind)
		{
			case 0:
			{
				upstream = DisposableHelper.DISPOSED;
				// Example: items a then b followed by completion give onSuccess(b), while
				// completion with no items gives onComplete.
				Object last = value;
				SingleObserverCallback callback = (SingleObserverCallback)downstream;
				if(last != null)
				{
					value = null;
					callback.onSuccess(last);
				}
				else
				{
					callback.onComplete();
				}
				break;
			}
			case 1:
				((Observer3)downstream).onComplete();
				break;
			case 2:
			{
				Object last = value;
				Observer3 observer = (Observer3)downstream;
				if(last != null)
				{
					// value is cleared before emitting, so the item is handed over only once.
					value = null;
					observer.onNext(last);
				}

				observer.onComplete();
				break;
			}
			case 3:
			{
				// Example: items 1 and 2 arrive, then completion sends one onNext carrying the
				// collection with 1 and 2, followed by onComplete.
				Collection collection = (Collection)value;
				value = null;
				Observer3 observer = (Observer3)downstream;
				observer.onNext(collection);
				observer.onComplete();
				break;
			}
			default:
			{
				Collection collection = (Collection) value;
				this.value = null;
				((Observer2)downstream).onSuccess(collection);
				break;
			}
		}
	}

	public final void onError(Throwable error)
	{
		switch(kind)
		{
			case 0:
			{
				upstream = DisposableHelper.DISPOSED;
				value = null;
				((SingleObserverCallback)downstream).onError(error);
				break;
			}
			case 1:
			{
				Observer3 observer = (Observer3)downstream;

				boolean handled;
				// true completes downstream and false forwards the original error. If the
				// predicate itself throws, downstream gets a CompositeException holding both the
				// original error and the predicate's error.
				try
				{
					handled = ((ErrorPredicate)value).test(error);
				}
				catch(Throwable predicateError)
				{
					Exceptions.report(predicateError);
					observer.onError(new CompositeException(error, predicateError));
					return;
				}

				if(handled)
				{
					observer.onComplete();
				}
				else
				{
					observer.onError(error);
				}
				break;
			}
			case 2:
				value = null;
				((Observer3)downstream).onError(error);
				break;
			case 3:
				value = null;
				((Observer3)downstream).onError(error);
				break;
			default:
				value = null;
				((Observer2)downstream).onError(error);
				break;
		}

	}

	public final void onNext(Object item)
	{
		switch(kind)
		{
			case 0:
				value = item;
				break;
			case 1:
				((Observer3)downstream).onNext(item);
				break;
			case 2:
				value = item;
				break;
			case 3:
			{
				((Collection)value).add(item);
				break;
			}
			default:
			{
				((Collection)value).add(item);
				break;
			}
		}

	}

	public final void onSubscribe(Disposable disposable)
	{
		switch(kind)
		{
			case 0:
				// DisposableHelper.validate rejects a second subscription, so upstream is set at
				// most once for every kind.
				if(DisposableHelper.validate(upstream, disposable))
				{
					upstream = disposable;
					((SingleObserverCallback)downstream).onSubscribe(this);
				}
				break;
			case 1:
				if(DisposableHelper.validate(upstream, disposable))
				{
					upstream = disposable;
					((Observer3)downstream).onSubscribe(this);
				}
				break;
			case 2:
				if(DisposableHelper.validate(upstream, disposable))
				{
					upstream = disposable;
					((Observer3)downstream).onSubscribe(this);
				}
				break;
			case 3:
				if(DisposableHelper.validate(upstream, disposable))
				{
					upstream = disposable;
					((Observer3)downstream).onSubscribe(this);
				}
				break;
			default:
				if(DisposableHelper.validate(upstream, disposable))
				{
					upstream = disposable;
					((Observer2)downstream).onSubscribe(this);
				}
				break;
		}

	}
}
