/*
 * Prints every uncaught throwable's toString to standard output; the thread argument is ignored.
 */
package app.core;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        System.out.println(th);
    }
}
