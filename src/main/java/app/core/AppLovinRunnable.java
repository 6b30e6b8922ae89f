/*
 * Wraps one of two static calls on com.applovin.impl.q1.a as a Runnable so it can run later with
 * the stored adapter and task; kind 0 calls j and any other value calls h.
 */
package app.core;

public final class AppLovinRunnable implements Runnable {
    public final com.applovin.impl.q1.a adapter;
    public final int kind;
    public final com.applovin.impl.n5 task;

    public AppLovinRunnable(
            com.applovin.impl.q1.a adapter,
            com.applovin.impl.n5 task,
            int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.applovin.impl.q1.a.j(this.adapter, this.task);
                return;
            default:
                com.applovin.impl.q1.a.h(this.adapter, this.task);
                return;
        }
    }
}
