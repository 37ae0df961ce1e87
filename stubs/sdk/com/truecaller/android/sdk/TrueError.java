// Stand-in for the Truecaller SDK's error: only its type is read.
package com.truecaller.android.sdk;

public class TrueError {
    /** What this stand-in reports: no Truecaller app can share a profile here. */
    public static final int ERROR_TYPE_UNUSABLE = 10;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
