/*
 * StateListener that completes a TaskCompletionSource with field a of a RegistrationResult when
 * its status b is UNREGISTERED, REGISTERED or REGISTER_ERROR. Failures are ignored.
 */
package app.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallation$RegistrationStatus;

public final class RegistrationStatusListener implements StateListener {
    public final TaskCompletionSource completion;

    public RegistrationStatusListener(TaskCompletionSource completion) {
        this.completion = completion;
    }

    @Override
    public boolean onFailure(Exception exception) {
        // Returns false without touching completion, so an exception never completes the task.
        return false;
    }

    @Override
    public boolean onStateReceived(RegistrationResult registrationResult) {
        PersistedInstallation$RegistrationStatus state = registrationResult.b;
        PersistedInstallation$RegistrationStatus status = PersistedInstallation$RegistrationStatus.UNREGISTERED;
        if (state == status
                || state == PersistedInstallation$RegistrationStatus.REGISTERED
                || state == PersistedInstallation$RegistrationStatus.REGISTER_ERROR) {
            // trySetResult leaves an already completed task unchanged instead of throwing, so
            // repeat matches do not fail; any other status returns false.
            completion.trySetResult(registrationResult.a);
            return true;
        }
        return false;
    }
}
