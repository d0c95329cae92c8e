// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// the consent state. It is required only after UserMessagingPlatform.setConsentRequired(true), a
// setter of this stand-in only; the form records OBTAINED.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private boolean required;
    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    void setRequired(boolean required) {
        this.required = required;
        consentStatus = ConsentStatus.UNKNOWN;
    }

    void setConsentObtained() {
        consentStatus = ConsentStatus.OBTAINED;
    }

    public void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        if (!required) {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        } else if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = ConsentStatus.REQUIRED;
        }
        // Success is called at once on the calling thread and the failure listener is never used;
        // the SDK fetches the status over the network first.
        successListener.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** A form exists when this user needs to give consent. */
    public boolean isConsentFormAvailable() {
        return required;
    }
}
