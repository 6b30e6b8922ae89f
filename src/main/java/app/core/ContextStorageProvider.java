/*
 * Picks the ContextStorage once at class load: an instance of the override class if it is on the
 * classpath, otherwise DefaultContextStorage.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public abstract class ContextStorageProvider {
    public static final ContextStorage CONTEXT_STORAGE;

    static {
        ContextStorage contextStorage;
        AtomicReference atomicReference = new AtomicReference();
        try {
            // Needs a public no-arg constructor; any failure other than the class being absent
            // aborts class initialization.
            contextStorage = (ContextStorage) Class.forName("io.grpc.override.ContextStorageOverride").asSubclass(ContextStorage.class).getConstructor(null).newInstance(null);
        } catch (ClassNotFoundException e) {
            atomicReference.set(e);
            contextStorage = new DefaultContextStorage();
        } catch (Exception e) {
            throw new RuntimeException("Storage override failed to initialize", e);
        }
        CONTEXT_STORAGE = contextStorage;
        // The missing-class exception is kept and logged at FINE only after the field is set.
        Throwable failure = (Throwable) atomicReference.get();
        if (failure != null) {
            Logging.logger.log(Level.FINE, "Storage override doesn't exist. Using default", failure);
        }
    }
}
