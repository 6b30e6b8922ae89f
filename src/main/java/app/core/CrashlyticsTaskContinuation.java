/*
 * Task continuation that passes its completion source and the finished task to one of three Utils
 * helpers, chosen by the kind given at construction.
 */
package app.core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class CrashlyticsTaskContinuation implements Continuation {
    public final int kind;
    public final TaskCompletionSource completionSource;

    public CrashlyticsTaskContinuation(int i, TaskCompletionSource taskCompletionSource) {
        this.kind = i;
        this.completionSource = taskCompletionSource;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Only 0 and 1 select fixed helpers. Every other value, not just 2, falls to the default
        // branch.
        switch (kind) {
            case 0:
                return Utils.d(this.completionSource, task);
            case 1:
                return Utils.a(this.completionSource, task);
            default:
                return Utils.c(this.completionSource, task);
        }
    }
}
