/*
 * Splits a source into time-based windows by choosing one of three window observers when a
 * subscriber arrives; each one wraps the downstream in a WindowObserver. Equal timespan and
 * timeskip with no size limit hand the scheduler itself to the observer. The other two cases
 * create a worker from the scheduler and pass that worker to the chosen observer.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public final class ObservableWindowTimed extends AbstractObservable
{
  public final Supplier supplier;
  public final long timespan;
  public final long timeskip;
  public final int maxSize;
  public final TimeUnit unit;
  public final SchedulerFactory scheduler;
  public final boolean restartTimer;

  public ObservableWindowTimed(Observable2 source, long timespan, long timeskip, TimeUnit unit, SchedulerFactory scheduler, Supplier supplier, int maxSize, boolean restartTimer) {
    super(source);
    this.timespan = timespan;
    this.timeskip = timeskip;
    this.unit = unit;
    this.scheduler = scheduler;
    this.supplier = supplier;
    this.maxSize = maxSize;
    this.restartTimer = restartTimer;
  }

  public final void subscribeActual(Observer3 observer) {
    long timespan = this.timespan;
    long timeskip = this.timeskip;
    ObservableSource2 source = this.source;
    SchedulerFactory scheduler;
    TimeUnit unit;
    // Exact, unbounded windows need no worker of their own
    if (timespan == timeskip && this.maxSize == Integer.MAX_VALUE) {
      WindowObserver serialized = new WindowObserver(observer);
      scheduler = this.scheduler;
      Supplier supplier = this.supplier;
      unit = this.unit;
      source.subscribe(new WindowExactUnboundedObserver(serialized, supplier, timespan, unit, scheduler));
      return;
    }

    // Example: timespan 1s, timeskip 1s and maxSize 100 give the exact bounded observer, which
    // also takes maxSize and restartTimer. Timespan 1s with timeskip 500ms gives the skip
    // observer, which uses neither maxSize nor restartTimer.
    SchedulerBase worker = this.scheduler.createWorker();
    timespan = this.timespan;
    timeskip = this.timeskip;
    Observer3 windowObserver;
    if (timespan == timeskip) {
    	WindowObserver serialized = new WindowObserver(observer);
        windowObserver = new WindowExactBoundedObserver(serialized, this.supplier, timespan, this.unit, this.maxSize, this.restartTimer, worker);
    } else {
    	WindowObserver serialized = new WindowObserver(observer);
        windowObserver = new WindowSkipObserver(serialized, this.supplier, timespan, timeskip, this.unit, worker);
    }

    source.subscribe(windowObserver);
  }
}
