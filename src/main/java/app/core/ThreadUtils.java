/*
 * Reports whether the caller runs on the main looper's thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;

public abstract class ThreadUtils {

    static {
        new Handler(Looper.getMainLooper());
        Charset.forName("UTF-8");
    }


    public static boolean isMainThread() {
        // Compares thread identity, so it is true only on the main looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }


}
