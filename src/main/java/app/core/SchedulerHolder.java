/*
 * Holds one static instance, created once when the class loads, for shared use.
 */
package app.core;

public abstract class SchedulerHolder {
    public static final io.reactivex.rxjava3.internal.schedulers.a singleScheduler = new io.reactivex.rxjava3.internal.schedulers.a();
}
