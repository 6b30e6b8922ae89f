/*
 * Runnable that hands the stored event list to one of two static methods, called with the stored
 * tracker. Mode 0 selects the first method and any other value the second.
 */
package app.core;

import com.my.tracker.obfuscated.f0;

import java.util.List;

public final class DispatchRunnable4 implements Runnable {
    public final int mode;
    public final f0 tracker;
    public final List events;

    public DispatchRunnable4(f0 tracker, List list, int i) {
        this.mode = i;
        this.tracker = tracker;
        this.events = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                f0.I(this.tracker, this.events);
                return;
            default:
                f0.q(this.tracker, this.events);
                return;
        }
    }
}
