/*
 * Runnable that detaches or attaches an observer by calling removeObserver or addObserver on the
 * observer's own b field.
 */
package app.core;

public final class LifecycleObserverToggle implements Runnable {

    public final int action;


    public final com.google.android.ads.googlebannerrefresh.e observer;


    public LifecycleObserverToggle(com.google.android.ads.googlebannerrefresh.e observer, int action) {
        this.action = action;
        this.observer = observer;
    }


    @Override
    public final void run() {
        switch (action) {
            // Action 0 removes the observer; any other value adds it back.
            case 0: {
        com.google.android.ads.googlebannerrefresh.e controller = this.observer;
        controller.b.removeObserver(controller);
        return;
            }
            default: {
        com.google.android.ads.googlebannerrefresh.e controller = this.observer;
        controller.b.addObserver(controller);
        return;
            }
        }
    }
}
