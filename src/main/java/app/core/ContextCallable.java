/*
 * A Callable that loads a resource through ResourceLoader2.load using resId and resName. It
 * prefers the context held weakly and falls back to the strongly held one.
 */
package app.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {

    public final WeakReference contextRef;
    public final Context fallbackContext;
    public final int resId;
    public final String resName;

    public ContextCallable(WeakReference contextRef,
                            Context fallbackContext,
                            int resId,
                            String resName) {
        this.contextRef = contextRef;
        this.fallbackContext = fallbackContext;
        this.resId = resId;
        this.resName = resName;
    }

    @Override
    public final Object call() {
        Context context = (Context) contextRef.get();
        // A collected referent makes get() return null, and then fallbackContext is used. A null
        // fallbackContext is passed on as is.
        if (context == null) {
            context = fallbackContext;
        }
        return ResourceLoader2.load(resId, resName, context);
    }
}
