/*
 * Keeps a map from event class to a ConcurrentHashMap of listener to executor, guarded by the
 * registry's lock. The shown methods only touch the TaskEvent.class entry, creating it on the
 * first add and dropping it when it empties.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements ListenerSource, EventMarker {
    public final Executor executor;
    public ArrayDeque pending;
    public final HashMap listeners;

    public ListenerRegistry(Executor executor) {
        this.executor = executor;
        this.listeners = new HashMap();
        this.pending = new ArrayDeque();
    }

    public final void addListener(Executor executor, ContinuationHolder continuation) {
        synchronized (this) {
            // getClass() throws NullPointerException for a null executor before the map is
            // changed.
            executor.getClass();
            if (!listeners.containsKey(TaskEvent.class)) {
                listeners.put(TaskEvent.class, new ConcurrentHashMap());
            }
            ConcurrentHashMap listenerMap = (ConcurrentHashMap) listeners.get(TaskEvent.class);
            // Adding the same continuation again just replaces its executor.
            listenerMap.put(continuation, executor);
        }
    }

    public final void removeListener(CallbackRouter2 listener) {
        synchronized (this) {
            // A null listener fails here, before any lookup.
            listener.getClass();
            boolean hasKey = listeners.containsKey(TaskEvent.class);
            if (hasKey) {
                ConcurrentHashMap listenerMap = (ConcurrentHashMap) listeners.get(TaskEvent.class);
                listenerMap.remove(listener);
                if (listenerMap.isEmpty()) {
                    listeners.remove(TaskEvent.class);
                }
            }
        }
    }
}
