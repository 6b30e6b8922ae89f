/* Stand-in for Google User Messaging Platform (UMP consent, not served): called members only. Consent answers at once: no form is required, ads may be requested. */
package com.google.android.ump;

/** An error of the consent flow; the stand-in's flow never fails, so none is created. */
public class FormError {
    private FormError() {}
}
