// Stand-in for AppsFlyer's licence-verification add-on (Google Play licensing), which no registry here
// serves and whose licence server cannot be reached: every check is refused.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new SecurityException("licence check refused"));
    }
}
