package app.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * Future 完成执行体 (FutureCompletionRunnable)
 * 将标志、完成器和代码块交给 ListenableFutureKt 或 WorkerKt 处理。
 */
public final class FutureCompletionRunnable implements Runnable {

    public final int kind; // 标识分支（ListenableFutureKt 或 WorkerKt）
    public final AtomicBoolean flag; // 原子标志
    public final CallbackToFutureAdapter.Completer completer; // Future 完成器
    public final Function0 block; // 要执行的代码块

    /**
     * kind is the last argument; it picks which helper run() calls.
     */
    public FutureCompletionRunnable(AtomicBoolean flag, CallbackToFutureAdapter.Completer completer, Function0 block, int kind) {
        super();
        this.kind = kind;
        this.flag = flag;
        this.completer = completer;
        this.block = block;
    }

    /**
     * 根据 kind 调用 ListenableFutureKt 或 WorkerKt 的处理方法。
     */
    @Override
    public final void run() {
        // Kind 0 calls ListenableFutureKt and every other value calls WorkerKt. Both receive flag,
        // completer and block unchanged and in the same order.
        switch (this.kind) {
            case 0 -> {
                // ListenableFutureKt 分支
                ListenableFutureKt.a(this.flag, this.completer, this.block);
            }
            default -> {
                // WorkerKt 分支
                WorkerKt.a(this.flag, this.completer, this.block);
            }
        }
    }
}
