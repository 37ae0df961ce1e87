// Stand-in for the MoEngage SDK's push manager (not served here): hands out the default push handler.
package com.moengage.push;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final PushHandler pushHandler = new PushHandler();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }
}
