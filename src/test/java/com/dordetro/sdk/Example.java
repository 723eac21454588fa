/*
 * Starts the SDK under Robolectric with a sample key, waits for the timer's first round, stops it,
 * then prints what the SDK stored: the install event, whether it was sent and the open events
 * still queued.
 */
package com.dordetro.sdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 The SDK in use, under Robolectric, against the tracking server's stand-in (README: "Tracking SDK")
*/
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void trackAppStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MagnetTrackingSDK.initialize(context, "example-app-key");
        MagnetTrackingSDKTest.awaitFirstRound();
        // Stops the repeating timer so it does no more rounds after the printout.
        MagnetTrackingSDK.refreshTimer.cancel();

        System.out.println("stored install event: " + MagnetTrackingSDK.preferences.getString(MagnetTrackingSDK.installEventKey, null));
        System.out.println("install sent: " + MagnetTrackingSDK.preferences.getBoolean(MagnetTrackingSDK.installSentKey, false));
        // Quoted so an empty queue shows as '' rather than nothing.
        System.out.println("open events left: '" + MagnetTrackingSDK.preferences.getString(MagnetTrackingSDK.openEventKey, "") + "'");
    }
}
