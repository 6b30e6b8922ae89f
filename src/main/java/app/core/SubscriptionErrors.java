/*
 * Builds a ProtocolViolationException whose message names the subscriber class twice, and passes
 * it to ErrorLogger.report instead of throwing it.
 */
package app.core;

import io.reactivex.rxjava3.exceptions.ProtocolViolationException;

public abstract class SubscriptionErrors {
    public static void reportMultipleSubscription(Class<?> subscriberClass) {
        // getName gives the binary name, such as app.core.Outer$Inner for a nested class.
        String subscriberName = subscriberClass.getName();
        ProtocolViolationException violationException = new ProtocolViolationException(
                CommonUtils2.concatFiveStrings(
                        "It is not allowed to subscribe with a(n) ",
                        subscriberName,
                        " multiple times. Please create a fresh instance of ",
                        subscriberName,
                        " and subscribe that to the target source instead."
                ));
        ErrorLogger.report(violationException);
    }
}
