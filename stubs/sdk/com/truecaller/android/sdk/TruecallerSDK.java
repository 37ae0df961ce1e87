// Stand-in for the Truecaller SDK, a sign-in service that cannot be had here: it is never usable, and
// a profile request fails through the app's own callback, so the app takes its mobile-number login.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class TruecallerSDK {
    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized TruecallerSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TruecallerSDK.init was not called");
        }
        return instance;
    }

    public boolean isUsable() {
        return false;
    }

    public void getUserProfile(Activity activity) {
        scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_UNUSABLE));
    }

    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
