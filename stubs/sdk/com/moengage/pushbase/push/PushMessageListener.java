// Stand-in for the MoEngage SDK's push listener (not served here): the app overrides the redirection
// hook; the message hook only hands the payload on.
package com.moengage.pushbase.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PushMessageListener {
    public void onHandleRedirection(Activity activity, Bundle payload) {
    }

    public void onMessageReceived(Context context, Bundle payload) {
    }
}
