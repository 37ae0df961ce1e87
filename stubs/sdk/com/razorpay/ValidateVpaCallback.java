// Stand-in for the Razorpay custom-UI SDK (see BaseRazorpay).
package com.razorpay;

public interface ValidateVpaCallback {
    void onResponse(boolean isValid);

    void onFailure();
}
