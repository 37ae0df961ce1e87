// Stand-in for the Paytm payment-gateway SDK (com.paytm.pgsdk), which no registry here serves and whose
// payment page cannot be reached. It checks the order it is given, but never takes a payment: a started
// transaction always ends as failed, unpaid, through the app's onTransactionResponse.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {
    private static final String[] REQUIRED = {"MID", "ORDER_ID", "CUST_ID", "TXN_AMOUNT", "CHANNEL_ID", "WEBSITE", "CHECKSUMHASH"};

    private final String environment;
    private PaytmOrder order;

    private PaytmPGService(String environment) {
        this.environment = environment;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService("production");
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService("staging");
    }

    /** The certificate is not used by this stand-in (the app passes none). */
    public synchronized void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                                     PaytmPaymentTransactionCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (order == null) {
            main.post(() -> callback.someUIErrorOccurred("initialize() was not called with an order"));
            return;
        }
        Map<String, String> params = order.getRequestParamMap();
        for (String key : REQUIRED) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                main.post(() -> callback.clientAuthenticationFailed("The order has no " + key));
                return;
            }
        }
        Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "501");
        response.putString("RESPMSG", "Paytm payments cannot be made here (" + environment + ")");
        order = null;
        main.post(() -> callback.onTransactionResponse(response));
    }
}
