/*
 * Sets up process-wide services when the app process starts: OneSignal push handling, Crashlytics
 * through Fabric, and a default font setting. It keeps the application context in a static field
 * for callers without a context of their own. Push registration ids go into the "com.evbetra.app"
 * shared preferences, together with a flag that tells whether the id still has to be sent to a
 * server.
 */
package com.evbetra.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evbetra.app.OneSignalHandler.NotificationOpened;
import com.evbetra.app.OneSignalHandler.NotificationReceived;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class ApplicationBase extends Application {
    private static Context mContext;
    SharedPreferences sharedpreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        mContext = getApplicationContext();
        initOneSignal();
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics()).debuggable(true).build();
        Fabric.with(fabric);
        fontsOverides.setDefaultFont(this, "MONOSPACE", "fonts/IRANSansMobile.ttf");
    }

    public static Context getContext() {
        return mContext;
    }

    public void initOneSignal() {
        OneSignal.startInit(this)
                .autoPromptLocation(true)
                .setNotificationReceivedHandler(new NotificationReceived(this))
                .setNotificationOpenedHandler(new NotificationOpened(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .disableGmsMissingPrompt(true)
                .init();

        // A changed registration id is stored with the user id, and the flag is set to "-1"
        // (unsent); an unchanged id sets the flag to "1". A null registration id leaves all
        // preferences untouched.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null) {
                    if (!registrationId.equals(getSharePreferences("NOTIFICATION_GCM"))) {
                        setSharePreferences("NOTIFICATION_ONESIGNAL_ID", userId);
                        setSharePreferences("NOTIFICATION_GCM", registrationId);
                        setSharePreferences("NotificationSentToServer", "-1");
                    } else {
                        setSharePreferences("NotificationSentToServer", "1");
                    }

                }
            }
        });
    }

    public void setSharePreferences(String key, String value) {
        sharedpreferences = getSharedPreferences("com.evbetra.app",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a read that follows sees the new value.
        editor.commit();
    }

    public String getSharePreferences(String key) {
        sharedpreferences = getSharedPreferences("com.evbetra.app",
                Context.MODE_PRIVATE);
        // "-1" is returned for a missing key, so the first registration id never matches and is
        // always stored.
        return sharedpreferences.getString(key, "-1");
    }
}
