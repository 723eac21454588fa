/*
 * Tests that initialize sends the install and open events on the timer's first round, and that
 * events queued while the server is unreachable stay stored until a later start reaches the
 * server. Each test resets the SDK's static state first, and cancels its timer and stops the local
 * server afterwards.
 */
package com.dordetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class MagnetTrackingSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void freshStart() {
        // The flag is private, so reflection clears it; with it left true, initialize would run
        // nothing again.
        ReflectionHelpers.setStaticField(MagnetTrackingSDK.class, "initialized", false);
        MagnetTrackingSDK.preferences = null;
    }

    @After
    public void stop() {
        // Stops the timer thread so no round runs into the next test.
        MagnetTrackingSDK.refreshTimer.cancel();
        if (server != null)
            server.stop(0);
    }

    // waits for the timer's first round: a task scheduled after it on the same timer
    static void awaitFirstRound() throws InterruptedException {
        // Counted down only when the appended task runs, which follows the first round on the
        // timer's thread.
        final CountDownLatch roundDone = new CountDownLatch(1);
        MagnetTrackingSDK.refreshTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                roundDone.countDown();
            }
        }, 0);
        // Fails the test if the round takes longer than 20 seconds.
        assertTrue(roundDone.await(20, TimeUnit.SECONDS));
    }

    private String openEvents() {
        return MagnetTrackingSDK.preferences.getString(MagnetTrackingSDK.openEventKey, "");
    }

    @Test
    public void initializeSendsInstallAndOpenEvent() throws Exception {
        // Port 8765 is the one the manifest's tracking URL names.
        server = TrackingServer.start(8765);
        MagnetTrackingSDK.initialize(context, "app-key");
        awaitFirstRound();
        assertTrue(MagnetTrackingSDK.preferences.getString(MagnetTrackingSDK.installEventKey, "").contains("event_name=install"));
        assertTrue(MagnetTrackingSDK.preferences.getBoolean(MagnetTrackingSDK.installSentKey, false));
        // An empty queue means every open event was sent and removed.
        assertEquals("", openEvents());
    }

    @Test
    public void eventsStayStoredWhileServerIsUnreachableThenEachIsSent() throws Exception {
        // No server runs here: start 1 leaves one queued open event, start 2 leaves two joined by
        // the separator.
        for (int start = 1; start <= 2; start++) {
            freshStart();
            MagnetTrackingSDK.initialize(context, "app-key");
            awaitFirstRound();
            // Stops this start's timer before the next start makes another.
            MagnetTrackingSDK.refreshTimer.cancel();
            assertFalse(MagnetTrackingSDK.preferences.getBoolean(MagnetTrackingSDK.installSentKey, true));
            assertEquals(start, openEvents().split(MagnetTrackingSDK.separator).length);
        }
        freshStart();
        // The server comes up only now, so the third start must send the install and every queued
        // open event.
        server = TrackingServer.start(8765);
        MagnetTrackingSDK.initialize(context, "app-key");
        awaitFirstRound();
        assertTrue(MagnetTrackingSDK.preferences.getBoolean(MagnetTrackingSDK.installSentKey, false));
        assertEquals("", openEvents());
    }
}
