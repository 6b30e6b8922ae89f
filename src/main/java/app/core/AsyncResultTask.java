/*
 * Runs a callable that yields a LottieResult and stores that outcome exactly once. The callable
 * runs either at once on the calling thread or on a thread pool shared by all instances. Success
 * and failure listeners sit in insertion-ordered sets, so adding the same listener twice keeps one
 * entry. A listener added after the outcome exists is called at once with the value or the
 * exception, then stored. Storing the outcome posts a follow-up runnable to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncResultTask {
    /**
     * Shared by every instance; a cached pool creates threads on demand and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public final LinkedHashSet failureListeners;
    public final Handler handler;
    /**
     * Volatile so that a result written on a pool thread is seen by listener registration on other
     * threads; null means the task has not finished yet.
     */
    public volatile LottieResult result;
    public final LinkedHashSet successListeners;

    public AsyncResultTask(Callable callable, boolean z) {
        this.successListeners = new LinkedHashSet(1);
        this.failureListeners = new LinkedHashSet(1);
        this.handler = new Handler(Looper.getMainLooper());
        this.result = null;
        // When z is true the callable runs synchronously, and any Throwable it throws becomes a
        // failure result instead of escaping the constructor.
        if (z) {
            try {
                setResult((LottieResult) callable.call());
                return;
            } catch (Throwable th) {
                setResult(new LottieResult(th));
                return;
            }
        }
        executor.execute(new LoadTaskRunnable(this, callable));
    }

    public final void setResult(LottieResult taskResult) {
        // A second call, from either path, throws instead of replacing the first outcome.
        if (this.result != null) {
            throw new IllegalStateException("A task may only be set once.");
        } else {
            this.result = taskResult;
            this.handler.post(new TaskRunnable3(this, 29));
        }
    }

    public final synchronized void addFailureListener(LottieListener listener) {
        LottieResult taskResult = this.result;
        // Before completion the listener is only stored. After a success it receives the value;
        // after a failure it receives the exception.
        if (taskResult != null) {
            Throwable th = taskResult.exception;
            if (th != null) {
                listener.onResult(th);
            }
        }
        this.failureListeners.add(listener);
    }

    public final synchronized void addSuccessListener(LottieListener listener) {
        LottieResult taskResult = this.result;
        if (taskResult != null) {
            Object obj = taskResult.value;
            if (obj != null) {
                listener.onResult(obj);
            }
        }
        this.successListeners.add(listener);
    }
}
