/*
 * Runnable that forwards its flag and timeUs to a static method taking target, so a call with
 * those values can be posted to run later.
 */
package app.core;

public final class TimedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final long timeUs;

    public TimedRunnable(Object target, boolean flag, long timeUs, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.timeUs = timeUs;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 pick two of the three target types and any other value the third; target
        // must match, or run throws ClassCastException.
        switch (this.kind) {
            case 0: {
                long t = this.timeUs;
                com.applovin.impl.sdk.q.b((com.applovin.impl.sdk.q) this.target, this.flag, t);
                break;
            }
            case 1: {
                long t = this.timeUs;
                com.applovin.impl.u9.C((com.applovin.impl.u9) this.target, this.flag, t);
                break;
            }
            default: {
                long t = this.timeUs;
                com.applovin.impl.v9.A((com.applovin.impl.v9) this.target, this.flag, t);
                break;
            }
        }
    }
}
