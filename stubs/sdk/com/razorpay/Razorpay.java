// Stand-in for the Razorpay custom-UI SDK (see BaseRazorpay). The checkout itself cannot be had here:
// submit() never takes a payment and always answers onPaymentError (unpaid). The field checks are real,
// and the payment methods come from the stand-in gateway that the server stand-in serves next to the
// main backend (system property oyerider.mainUrl, set by the host); without it they are unavailable.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class Razorpay extends BaseRazorpay {
    /** What submit() reports: the payment was not made. */
    private static final int PAYMENT_NOT_MADE = 2;
    private static final String VPA = "[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}";

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;

    public Razorpay(Activity activity) {
    }

    /** The page where the gateway's checkout would show; nothing is ever loaded into it here. */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    private static String gateway() {
        String main = System.getProperty("oyerider.mainUrl");
        return main == null ? null : (main.endsWith("/") ? main : main + "/") + "gateway/";
    }

    public String getWalletLogoUrl(String walletName) {
        String gateway = gateway();
        return gateway == null ? "" : gateway + "wallets/" + walletName + ".png";
    }

    /** Luhn check of 12 to 19 digits. */
    public boolean isValidCardNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Checks the form of a UPI id (handle@bank); the stand-in cannot ask a bank whether it exists. */
    public void isValidVpa(String vpa, ValidateVpaCallback callback) {
        main.post(() -> callback.onResponse(vpa != null && vpa.trim().matches(VPA)));
    }

    /** No checkout page is ever open, so there is nothing to go back from. */
    public void onBackPressed() {
    }

    public void validateFields(JSONObject options, ValidationListener listener) {
        Map<String, String> errors = new LinkedHashMap<>();
        if (!options.optString("amount").matches("[1-9]\\d*")) errors.put("amount", "amount must be a whole number of paise");
        if (options.optString("order_id").isEmpty()) errors.put("order_id", "order_id is required");
        if (!options.optString("contact").matches("\\+?\\d{10,12}")) errors.put("contact", "contact is not a phone number");
        switch (options.optString("method")) {
            case "card": {
                if (!isValidCardNumber(options.optString("card[number]"))) errors.put("card[number]", "invalid card number");
                if (options.optString("card[name]").trim().isEmpty()) errors.put("card[name]", "name on card is required");
                int month = number(options.optString("card[expiry_month]")), year = number(options.optString("card[expiry_year]"));
                Calendar now = Calendar.getInstance();
                if (year >= 0 && year < 100) year += 2000;
                if (month < 1 || month > 12 || year < now.get(Calendar.YEAR)
                        || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) {
                    errors.put("card[expiry]", "card has expired or the date is invalid");
                }
                if (!options.optString("card[cvv]").matches("\\d{3,4}")) errors.put("card[cvv]", "invalid cvv");
                break;
            }
            case "netbanking":
                if (options.optString("bank").isEmpty()) errors.put("bank", "bank is required");
                break;
            case "wallet":
                if (options.optString("wallet").isEmpty()) errors.put("wallet", "wallet is required");
                break;
            case "upi":
                if (!"intent".equals(options.optString("_[flow]")) && !options.optString("vpa").matches(VPA)) {
                    errors.put("vpa", "invalid UPI id");
                }
                break;
            default:
                errors.put("method", "unknown method " + options.optString("method"));
        }
        if (errors.isEmpty()) listener.onValidationSuccess();
        else listener.onValidationError(errors);
    }

    private static int number(String s) {
        return s.matches("\\d{1,4}") ? Integer.parseInt(s) : -1;
    }

    /** The gateway's checkout is not available here: the attempt ends unpaid, through onPaymentError. */
    public void submit(JSONObject options, PaymentResultWithDataListener listener) {
        String orderId = options.optString("order_id");
        JSONObject error = new JSONObject();
        try {
            error.put("error", new JSONObject().put("code", "PAYMENT_NOT_MADE")
                    .put("description", "Payments cannot be made here").put("metadata",
                            new JSONObject().put("order_id", orderId).put("method", options.optString("method"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PaymentData data = new PaymentData(orderId, null, null, error);
        main.post(() -> listener.onPaymentError(PAYMENT_NOT_MADE, "Payment not made: payments cannot be made here", data));
    }

    /** Asks the stand-in gateway; to be called off the main thread, as the app does. */
    public void getPaymentMethods(PaymentMethodsCallback callback) {
        String gateway = gateway();
        if (gateway == null) {
            callback.onError("The payment gateway cannot be reached");
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(gateway + "methods").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                String body = out.toString(StandardCharsets.UTF_8.name());
                if (code == 200) callback.onPaymentMethodsReceived(body);
                else callback.onError("HTTP " + code + ": " + body);
            }
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    /** No checkout activity is ever started, so no result or permission answer is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
