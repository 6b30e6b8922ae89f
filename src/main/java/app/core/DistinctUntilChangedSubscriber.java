/*
 * Passes on only values whose mapped key differs from the key of the value before, both for pushed
 * values in onNext and for fused values pulled through poll. Both paths share hasValue and
 * lastKey: the first value always passes and records its key. Every later value replaces lastKey,
 * whether it passes or not. Keys are compared with Objects.equals.
 */
package app.core;

import java.util.Objects;

public final class DistinctUntilChangedSubscriber extends BasicFuseableObserver {
    public final KeyComparer comparer;
    public boolean hasValue;
    public final ClosableProvider keyMapper;
    public Object lastKey;

    public DistinctUntilChangedSubscriber(Observer3 observer3, ClosableProvider closableProvider, KeyComparer keyComparer) {
        super(observer3);
        this.keyMapper = closableProvider;
        this.comparer = keyComparer;
    }

    @Override
    public final void onNext(Object obj) {
        if (this.done) {
            return;
        }
        int i = this.fusionMode;
        Observer3 observer3 = this.downstream;
        // With fusion active, the downstream pulls through poll, which does the filtering, so the
        // pushed value is forwarded unchecked.
        if (i != 0) {
            observer3.onNext(obj);
            return;
        }
        // If the key mapper fails, the error goes to fail and the value is dropped; poll has no
        // such catch, so there the exception reaches its caller.
        try {
            Object key = this.keyMapper.apply(obj);
            if (this.hasValue) {
                KeyComparer keyComparer = this.comparer;
                Object obj2 = this.lastKey;
                ((DiskCacheSingleton) keyComparer).getClass();
                boolean equals = Objects.equals(obj2, key);
                // lastKey is updated before the early return, so keys A, A, B, A let the first,
                // third and fourth values through.
                this.lastKey = key;
                if (equals) {
                    return;
                }
            } else {
                this.hasValue = true;
                this.lastKey = key;
            }
        } catch (Throwable th) {
            fail(th);
            return;
        }
        observer3.onNext(obj);
    }

    @Override
    public final Object poll() {
        while (true) {
            Object poll = this.queueDisposable.poll();
            if (poll == null) {
                return null;
            }
            Object key = this.keyMapper.apply(poll);
            if (!this.hasValue) {
                this.hasValue = true;
                this.lastKey = key;
                return poll;
            }
            Object obj = this.lastKey;
            ((DiskCacheSingleton) this.comparer).getClass();
            boolean equals = Objects.equals(obj, key);
            this.lastKey = key;
            if (!equals) {
                return poll;
            }
        }
    }
}
