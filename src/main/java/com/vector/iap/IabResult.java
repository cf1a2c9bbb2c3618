package com.vector.iap;

// The outcome of a billing operation: response 0 is success, anything else a failure.
public class IabResult {
    public final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is kept in the message: (response 6, "Bad") gives "Bad (response: 6)".
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
