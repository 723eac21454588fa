/*
 * Tests that the app's start stores the push ids once, sets the pushed flag and swaps the
 * monospace font, and that opening a push starts NotificationActivity.
 */
package com.evbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    @Test
    public void startStoresPushIdsOnceAndSetsTheAppFont() {
        // Robolectric has already run this application's onCreate once before the test body.
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.evbetra.app", Context.MODE_PRIVATE);
        // "-1" is the stored default meaning an id was never saved.
        String registrationId = prefs.getString("NOTIFICATION_GCM", "-1");
        assertNotEquals("-1", registrationId);
        assertNotEquals("-1", prefs.getString("NOTIFICATION_ONESIGNAL_ID", "-1"));
        // After the first start the flag still holds "-1".
        assertEquals("-1", prefs.getString("NotificationSentToServer", null));
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/IRANSansMobile.ttf"), Typeface.MONOSPACE);

        // A second start must keep the same registration id, because the ids are kept across
        // inits, and sets the flag to "1".
        app.onCreate();
        assertEquals(registrationId, prefs.getString("NOTIFICATION_GCM", null));
        assertEquals("1", prefs.getString("NotificationSentToServer", null));
    }

    @Test
    public void openedPushNotificationStartsNotificationActivity() {
        // Calls the open handler the app registered during start, as a tapped push would.
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
