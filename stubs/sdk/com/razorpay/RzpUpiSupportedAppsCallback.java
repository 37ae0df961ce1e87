// Stand-in for the Razorpay custom-UI SDK (see BaseRazorpay).
package com.razorpay;

import java.util.List;

public interface RzpUpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> appDetails);
}
