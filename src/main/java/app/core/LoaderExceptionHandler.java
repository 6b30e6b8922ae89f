/*
 * Registers as the coroutine exception handler under the given key and keeps a loader reference.
 */
package app.core;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LoaderExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final coil.a loader;

    public LoaderExceptionHandler(CoroutineExceptionHandler.Key key, coil.a loader) {
        super(key);
        this.loader = loader;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        // Only dereferences the stored loader through getClass; the throwable and the context are
        // not used.
        coil.a loader = this.loader;
        loader.getClass();
    }
}
