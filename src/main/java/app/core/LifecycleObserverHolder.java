/*
 * Relays Android lifecycle start, stop and destroy events to a set of ComponentLink listeners. The
 * constructor registers the holder with the lifecycle, and addListener at once replays the current
 * state to the new listener. Each event goes to every listener registered when it is dispatched.
 * After a destroy event the holder unregisters itself from the owner's lifecycle.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class LifecycleObserverHolder implements LifecycleCallback, LifecycleObserver
{
	@NonNull
	public final HashSet<ComponentLink> observers = new HashSet<>();
	@NonNull
	public final Lifecycle lifecycle;

	public LifecycleObserverHolder(@NonNull Lifecycle lifecycle)
	{
		this.lifecycle = lifecycle;
		lifecycle.addObserver(this);
	}

	public final void addListener(@NonNull ComponentLink listener)
	{
		observers.add(listener);
		Lifecycle current = lifecycle;
		// States below STARTED, such as INITIALIZED or CREATED, get onStop, so each new listener
		// is told one of three states. Adding a listener that is already present keeps one entry
		// in the set but still repeats this callback.
		if(current.getCurrentState() == Lifecycle.State.DESTROYED)
		{
			listener.onDestroy();
		}
		else if(current.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
		{
			listener.onStart();
		}
		else
		{
			listener.onStop();
		}
	}

	public final void removeListener(@NonNull ComponentLink listener)
	{
		observers.remove(listener);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy(@NonNull LifecycleOwner owner)
	{
		// Listeners are read from the list that CollectionUtils.copyOf builds from the set, not
		// from the set itself. The set is not cleared here, so listeners stay registered after
		// destroy.
		Iterator iterator = ((ArrayList)CollectionUtils.copyOf(observers)).iterator();

		while(iterator.hasNext())
		{
			((ComponentLink)iterator.next()).onDestroy();
		}

		owner.getLifecycle().removeObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart(@NonNull LifecycleOwner owner)
	{
		Iterator iterator = ((ArrayList)CollectionUtils.copyOf(observers)).iterator();

		while(iterator.hasNext())
		{
			((ComponentLink)iterator.next()).onStart();
		}

	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop(@NonNull LifecycleOwner owner)
	{
		Iterator iterator = ((ArrayList)CollectionUtils.copyOf(observers)).iterator();

		while(iterator.hasNext())
		{
			((ComponentLink)iterator.next()).onStop();
		}

	}
}
