/*
 * Base for detectors sharing a reference-counted DetectorManager. Construction takes a reference
 * and schedules LoadTask on the executor under a cancellation token. close, which also runs on
 * lifecycle ON_DESTROY, cancels that token and queues a task built from the manager and a
 * completion source on the manager's queue.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VisionDetectorBase implements Closeable, LifecycleObserver {

    public static final GmsLogger logger = new GmsLogger("MobileVisionBase", "");
    public final CancellationTokenSource cancellationSource;
    public final Executor executor;
    public final DetectorManager detectorManager;
    /**
     * Makes close idempotent; only the first call does any work.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public VisionDetectorBase(DetectorManager detectorManager, Executor executor) {
        this.detectorManager = detectorManager;
        this.cancellationSource = new CancellationTokenSource();
        this.executor = executor;
        detectorManager.refCount.incrementAndGet();
        Task releaseTask = detectorManager.runAfterLoad(executor, LoadTask.INSTANCE, cancellationSource.getToken());
        // Failures of the scheduled load go to the KindAdapter.kindSeven listener.
        releaseTask.addOnFailureListener(KindAdapter.kindSeven);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    @Override
    @KeepForSdk
    public synchronized void close() {
        // Later calls, including ON_DESTROY after an explicit close, return at once.
        if (closed.getAndSet(true)) {
            return;
        }
        // Cancels the token that was passed to runAfterLoad in the constructor.
        this.cancellationSource.cancel();
        DetectorManager detectorManager = this.detectorManager;
        Executor executor = this.executor;
        // Throws IllegalStateException if the manager holds no references.
        Preconditions.checkState(detectorManager.refCount.get() > 0);
        TaskCompletionSource source = new TaskCompletionSource();
        com.google.mlkit.common.sdkinternal.b runnableTask =
                new com.google.mlkit.common.sdkinternal.b(detectorManager, source);

        detectorManager.taskQueue.enqueue(runnableTask, executor);
        source.getTask();

    }
}
