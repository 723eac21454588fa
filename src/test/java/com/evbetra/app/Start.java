/*
 * Walks through the app's start as a device would: the launcher intent shows the first activity,
 * the permission is granted, five seconds pass, the next activity is shown and the stored push ids
 * and flag are printed.
 */
package com.evbetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 The app's start, with Robolectric as Android's host: what a device and its user do, and no more (README: "Start")
*/
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // The manifest's launcher entry decides which activity opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch);

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("permission asked: " + asked[0] + ", answered: granted");
        // Granting in the shadow too keeps later permission checks consistent with the answer.
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(splash).getNextStartedActivity(); // the permission dialog

        // Lets the looper run the delayed start of the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Builds whatever activity Splash asked to start.
        show(shadowOf(splash).getNextStartedActivity());

        for (String key : new String[]{"NOTIFICATION_ONESIGNAL_ID", "NOTIFICATION_GCM", "NotificationSentToServer"})
            System.out.println(key + ": " + app.getSharedPreferences("com.evbetra.app", Context.MODE_PRIVATE).getString(key, null));
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        // Throws if the named class is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("shown: " + activity.getSimpleName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
