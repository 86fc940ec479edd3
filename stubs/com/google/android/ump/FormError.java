package com.google.android.ump;

/**
 * Stand-in for the consent SDK's error: a code and a message.
 */
public class FormError {
    /**
     * The SDK's INTERNAL_ERROR and TIME_OUT codes are absent.
     */
    public interface ErrorCode {
        int INTERNET_ERROR = 2;
        int INVALID_OPERATION = 3;
    }

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
