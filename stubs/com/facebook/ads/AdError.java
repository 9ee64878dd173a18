package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's load error (no ad service here).
 */
public final class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
