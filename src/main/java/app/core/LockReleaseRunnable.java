/*
 * Runnable that bundles a target, a shared AtomicBoolean and two flags and passes them to a static
 * method chosen by kind, so the call can run on another thread. Kind 0 routes to WakeLockManager
 * and any other kind to WifiLockManager.
 */
package app.core;

import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.util.WifiLockManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 锁状态更新执行体 (LockReleaseRunnable)
 * 将参数交给 WakeLockManager 或 WifiLockManager 处理的后台任务。
 */
public final class LockReleaseRunnable implements Runnable {

    public final boolean acquire;
    public final boolean force;
    public final Object target; // 目标对象，WakeLockManager 或 WifiLockManager
    public final AtomicBoolean flag;
    /**
     * Must match the target's type, or the cast in run throws ClassCastException.
     */
    public final int kind; // 标识 Runnable 所属的实现分支

    public LockReleaseRunnable(Object target, AtomicBoolean flag, boolean acquire, boolean force, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.acquire = acquire;
        this.force = force;
    }

    /**
     * 实际执行逻辑的入口点：kind 为 0 时交给 WakeLockManager，否则交给 WifiLockManager。
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                // WakeLockManager 分支
                AtomicBoolean flag = this.flag;
                // The flag object is passed by reference, so the callee and whoever created this
                // runnable share its state.
                WakeLockManager.a((WakeLockManager) this.target, flag, this.acquire, this.force);
            }
            default -> {
                // WifiLockManager 分支
                AtomicBoolean flag = this.flag;
                WifiLockManager.a((WifiLockManager) this.target, flag, this.acquire, this.force);
            }
        }
    }
}
