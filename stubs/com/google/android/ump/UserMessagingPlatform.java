// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// only the members the app's BaseActivity calls. Consent answers "not required" unless a test calls
// setConsentRequired(true), a setter of this stand-in only (the real library has none).
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(
            Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        // Always succeeds at once, even when no consent is required; the SDK loads the form over
        // the network and can fail.
        successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
    }

    /** Stand-in only: whether this user needs to give consent (false unless a test sets it). */
    public static void setConsentRequired(boolean required) {
        consentInformation.setRequired(required);
    }
}
