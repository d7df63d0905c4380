// Stand-in for Facebook Audience Network AdError: carries the error message of a failed ad.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    // The code is accepted as the real constructor takes it; callers only read the message.
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
