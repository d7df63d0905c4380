// Stand-in for the Kakao SDK ErrorResult: a client-side failure built from the exception that caused it.
package com.kakao.network;

public class ErrorResult {

    // The code the Kakao SDK gives to failures that happen on the device.
    private static final int CLIENT_ERROR_CODE = -777;

    private final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }

    public int getErrorCode() {
        return CLIENT_ERROR_CODE;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    public Exception getException() {
        return exception;
    }
}
