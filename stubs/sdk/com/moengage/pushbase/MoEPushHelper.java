// Stand-in for the MoEngage SDK's push helper (not served here): tells MoEngage campaign payloads
// apart and keeps the app's listener.
package com.moengage.pushbase;

import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

public class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    private PushMessageListener messageListener = new PushMessageListener();

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setMessageListener(PushMessageListener listener) {
        messageListener = listener;
    }

    public synchronized PushMessageListener getMessageListener() {
        return messageListener;
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return "moengage".equals(payload.get("push_from"));
    }

    public boolean isSilentPush(Map<String, String> payload) {
        return "true".equals(payload.get("gcm_silent"));
    }
}
