/*
 * Process-wide transport runtime reached through a lazily built component. initialize must run
 * before getInstance, which otherwise throws. The constructor stores two time sources and its
 * collaborators, then submits a startup task to the work starter's executor. newFactory turns a
 * destination into a factory carrying its encodings, backend name, priority and optional endpoint
 * bytes.
 */
package app.core;

import android.content.Context;

import com.google.android.datatransport.Priority;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

public final class TransportRuntime {
    public static volatile RuntimeComponent instance;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;
    public final Tag schemaManager;
    public final UploadHandler config;

    public TransportRuntime(TimeSource timeSource, TimeSource timeSource2, Tag tag, UploadHandler uploadHandler, WorkStarter workStarter) {
        this.wallClock = timeSource;
        this.monotonicClock = timeSource2;
        this.schemaManager = tag;
        this.config = uploadHandler;
        // getClass() serves as a null check, so a null workStarter throws before any task is
        // built.
        workStarter.getClass();
        TaskRunner2 taskRunner = new TaskRunner2(workStarter, 14);
        // The task is handed to the executor, so construction does not wait for it to finish.
        workStarter.executor.execute(taskRunner);
    }

    public static TransportRuntime getInstance() {
        RuntimeComponent component = instance;
        if (component != null) {
            return (TransportRuntime) component.runtimeProvider.get();
        }
        throw new IllegalStateException("Not initialized!");
    }

    public static void initialize(Context context) {
        // Double-checked locking. The volatile field makes the built component visible to other
        // threads, and later calls with other contexts leave the first component in place.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    ComponentBuilder builder = new ComponentBuilder();
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final RuntimeTransportFactory newFactory(TransportDestination destination) {
        Set singleton;
        if (destination != null) {
            singleton = Collections.unmodifiableSet(TransportDestination.SUPPORTED_ENCODINGS);
        } else {
            singleton = Collections.singleton(new EncodingName("proto"));
        }
        Priority priority = Priority.DEFAULT;
        destination.getClass();
        String str = destination.endpoint;
        String str2 = destination.apiKey;
        byte[] bArr = null;
        // Bytes are built only when an endpoint or key is set, and a null key becomes the empty
        // string. The parts joined are "1$", the endpoint, one backslash and the key, encoded as
        // UTF-8.
        if (str2 != null || str != null) {
            String str3 = str2 == null ? "" : str2;
            bArr = StringConcat.join("1$", str, "\\", str3).getBytes(Charset.forName("UTF-8"));
        }
        // Backend name "cct" with default priority. The extras stay null when both endpoint and
        // key are absent.
        DestinationContext destinationContext = new DestinationContext("cct", bArr, priority);
        return new RuntimeTransportFactory(singleton, destinationContext, this);
    }
}
