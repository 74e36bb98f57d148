/* Replacement for Fast Android Networking (see AndroidNetworking): a failed request. */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;

    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getErrorCode() {
        return errorCode;
    }
}
