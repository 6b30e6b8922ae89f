/* Stand-in for Google User Messaging Platform (UMP consent, not served): called members only. Consent answers at once: no form is required, ads may be requested. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
