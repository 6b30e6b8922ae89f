/*
 * Holds the trace-context header name in a one-element immutable list; loading the class also
 * builds a default HeaderInitializer.
 */
package app.core;

import java.util.Collections;
import java.util.List;

public final class CloudTraceHeaders extends HeaderBase {
    public static final List<String> TRACE_HEADERS = Collections.singletonList("X-Cloud-Trace-Context");

    static {
        new HeaderInitializer(HeaderInitializer.DEFAULT);
    }
}
