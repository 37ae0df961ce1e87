// Stand-in for the Razorpay custom-UI SDK (see BaseRazorpay). Only onPaymentError is ever called here.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData data);

    void onPaymentError(int code, String message, PaymentData data);
}
