// Stand-in for the MoEngage SDK (engagement analytics, not served here): the configuration the app
// initialises it with. Nothing is sent anywhere; MoEHelper keeps what the app reports.
package com.moengage.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MoEngage {
    private static MoEngage current;

    final String appId;
    final List<Class<?>> inAppOptOutActivities;

    private MoEngage(Builder builder) {
        appId = builder.appId;
        inAppOptOutActivities = builder.inAppOptOutActivities;
    }

    public static synchronized void initialise(MoEngage moEngage) {
        current = moEngage;
    }

    public static synchronized boolean isInitialised() {
        return current != null;
    }

    public static class Builder {
        private final String appId;
        private final List<Class<?>> inAppOptOutActivities = new ArrayList<>();

        public Builder(Context context, String appId) {
            this.appId = appId;
        }

        /**
         * The color is ignored, as are the icon, nav-bar and token-registration setters below; in
         * the MoEngage SDK these settings shape its push notifications and token handling.
         */
        public Builder setNotificationColor(int color) {
            return this;
        }

        public Builder setInAppOptOutActivities(List<Class<?>> activities) {
            inAppOptOutActivities.addAll(activities);
            return this;
        }

        public Builder optOutTokenRegistration() {
            return this;
        }

        public Builder optOutNavBar() {
            return this;
        }

        public Builder setNotificationSmallIcon(int icon) {
            return this;
        }

        public Builder setNotificationLargeIcon(int icon) {
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
