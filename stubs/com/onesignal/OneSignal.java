// Stand-in for the OneSignal push SDK, which can't be had here: only the calls that the app makes.
// No push arrives through it; init() registers the device by making its ids once and keeping them.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    // the handlers that the app gave, which a push service would call
    public static NotificationReceivedHandler notificationReceivedHandler;
    public static NotificationOpenedHandler notificationOpenedHandler;
    private static String userId;
    private static String registrationId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, registrationId);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores its argument, as do inFocusDisplaying and disableGmsMissingPrompt, which set
         * behaviour in the real SDK.
         */
        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        /**
         * Makes random ids once and keeps them in local preferences, where the real SDK registers
         * the device with OneSignal's service for its ids.
         */
        public void init() {
            SharedPreferences preferences = context.getSharedPreferences("onesignal_stub", Context.MODE_PRIVATE);
            if (!preferences.contains("userId")) {
                preferences.edit().putString("userId", UUID.randomUUID().toString())
                        .putString("registrationId", UUID.randomUUID().toString()).commit();
            }
            userId = preferences.getString("userId", null);
            registrationId = preferences.getString("registrationId", null);
        }
    }
}
