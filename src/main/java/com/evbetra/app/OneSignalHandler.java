/*
 * Provides the two push callbacks handed to OneSignal: one logs each received notification, the
 * other opens NotificationActivity.
 */
package com.evbetra.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class OneSignalHandler {

    public static class NotificationReceived implements OneSignal.NotificationReceivedHandler {
        /**
         * The context is not kept or used.
         */
        public NotificationReceived(Context context) {
        }

        @Override
        public void notificationReceived(OSNotification notification) {
            // Logs title and body under tag "debug", even when either is null.
            Log.d("debug", "Notification:" + notification.title + " " + notification.body);
        }
    }

    public static class NotificationOpened implements OneSignal.NotificationOpenedHandler {
        /**
         * Kept so the open callback has something to start the activity from.
         */
        private Context context;

        public NotificationOpened(Context context) {
            this.context = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Intent intent = new Intent(context, NotificationActivity.class);
            // Needed because this context may not be an Activity, and Android refuses to start an
            // activity from such a context without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
