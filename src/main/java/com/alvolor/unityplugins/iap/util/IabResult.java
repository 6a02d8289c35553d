package com.alvolor.unityplugins.iap.util;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively.
 */
public class IabResult {
    /**
     * Response code and optional message of one billing operation, read through getResponse and
     * getMessage.
     */
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // Shows only the message, not the response code.
        return "IabResult: " + getMessage();
    }
}
