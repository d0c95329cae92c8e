// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// the consent form, a plain dialog with a message and Accept / Decline. Either choice records the
// consent status OBTAINED (the user has answered); the listener is called when it is dismissed.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        new AlertDialog.Builder(activity)
                .setMessage("This app and its ad partners use data from your device to show ads."
                        + " Do you consent?")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> consentInformation.setConsentObtained())
                .setNegativeButton("Decline", (dialog, which) -> consentInformation.setConsentObtained())
                .setOnDismissListener(dialog -> dismissedListener.onConsentFormDismissed(null))
                .show();
    }
}
