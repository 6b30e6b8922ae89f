/*
 * Completion callback for one keyed load. On success (kind 0) or failure (any other kind), it
 * removes its key from ResourceLoader2.taskCache and sets the shared done flag. If that leaves the
 * cache empty, it calls onCacheEmptied. The result object is only cast, not used.
 */
package app.core;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultCallback3 implements LottieListener {
    public final int kind;
    public final AtomicBoolean done;
    public final String key;

    public ResultCallback3(String str, AtomicBoolean atomicBoolean, int i) {
        this.kind = i;
        this.key = str;
        this.done = atomicBoolean;
    }

    @Override // app.core.LottieListener
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                Composition composition = (Composition) obj;
                HashMap hashMap = ResourceLoader2.taskCache;
                // Removing before the size check lets the last task to finish see an empty cache
                // and trigger the callback. A key that is already gone still sets done.
                hashMap.remove(this.key);
                this.done.set(true);
                if (hashMap.size() == 0) {
                    ResourceLoader2.onCacheEmptied();
                }
                break;
            default:
                Throwable th = (Throwable) obj;
                HashMap hashMap2 = ResourceLoader2.taskCache;
                hashMap2.remove(this.key);
                this.done.set(true);
                if (hashMap2.size() == 0) {
                    ResourceLoader2.onCacheEmptied();
                    break;
                }
                break;
        }
    }
}
