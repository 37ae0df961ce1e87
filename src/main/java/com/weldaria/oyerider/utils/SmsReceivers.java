/*
 * Receives SMS Retriever broadcasts, takes the first run of six digits from a successfully
 * retrieved message, and hands it to a single static listener. All receiver instances share that
 * listener, and each setOtpListener call replaces it. When no listener is set, a code that was
 * found is dropped.
 */
package com.weldaria.oyerider.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.weldaria.oyerider.callback.TextCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceivers extends BroadcastReceiver {

    private static TextCallback otpListener;
    public static void setOtpListener(TextCallback listener){
        otpListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.log("sms receiver","true");
        if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())){
            final Bundle data = intent.getExtras();
            if(data == null){
                return;
            }
            // Only a SUCCESS status leads on to reading the message; any other status, such as a
            // timeout, is ignored.
            final Status status = (Status) data.get(SmsRetriever.EXTRA_STATUS);
            if(status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String message = (String) data.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                // The OTP is the first six-digit number in the message
                Pattern pattern = Pattern.compile("[0-9]{6}");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    // find stops after the first six digits of a longer run, so "Code 1234567"
                    // gives 123456.
                    String otp = matcher.group();
                    // Copying the field to a local means a listener cleared between the null check
                    // and the call cannot cause a NullPointerException.
                    TextCallback listener = otpListener;
                    if(listener != null){
                        listener.onText(otp);
                    }
                }
            }
        }
    }
}
