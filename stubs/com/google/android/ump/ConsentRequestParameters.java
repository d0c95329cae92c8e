// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// the request parameters, with nothing set on them.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /**
     * The SDK's builder also sets an under-age tag and debug settings.
     */
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
