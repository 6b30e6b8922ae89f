/*
 * Adapts a WorkerWrapper to Callable. Mode 0 returns the result of WorkerWrapper.b on the worker,
 * and any other mode returns the result of WorkerWrapper.a.
 */
package app.core;

import androidx.work.impl.WorkerWrapper;

import java.util.concurrent.Callable;

public final class WorkerCallable implements Callable {
    public final int mode;
    public final WorkerWrapper worker;

    public WorkerCallable(WorkerWrapper workerWrapper, int i) {
        this.mode = i;
        this.worker = workerWrapper;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0:
                return WorkerWrapper.b(this.worker);
            default:
                return WorkerWrapper.a(this.worker);
        }
    }
}
