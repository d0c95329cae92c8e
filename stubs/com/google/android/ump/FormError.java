// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// an error reported by the consent calls (this stand-in reports none).
package com.google.android.ump;

/**
 * No error code here, unlike the SDK's getErrorCode.
 */
public final class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
