// Stand-in for the MoEngage SDK (engagement analytics, not served here): keeps the user's identity,
// attributes and tracked events in memory instead of sending them.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Log;

import com.moengage.core.Properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the MoEngage SDK, which sends user attributes and events to its servers, this stub keeps
 * them only in memory and writes each event to the log.
 */
public class MoEHelper {
    private static MoEHelper instance;

    private final Map<String, String> userAttributes = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private int sessions;

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    public synchronized void startSession() {
        sessions++;
    }

    public synchronized void setNumber(String number) {
        userAttributes.put("mobile", number);
    }

    public synchronized void setUniqueId(String uniqueId) {
        userAttributes.put("uniqueId", uniqueId);
    }

    public synchronized void setUserAttribute(String name, String value) {
        userAttributes.put(name, value);
    }

    public synchronized void trackEvent(String event, Properties properties) {
        events.add(event);
        Log.d("MoEngage", event + " " + properties.getAttributes());
    }

    public synchronized Map<String, String> getUserAttributes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userAttributes));
    }

    public synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
