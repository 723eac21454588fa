/*
 * Tests Splash: it asks for storage permission and, once answered, starts MainActivity exactly
 * once after five seconds on the main looper; a denial also shows a toast.
 */
package com.evbetra.app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ShadowActivity answer(int result) {
        // setup() runs create, start and resume, where Splash makes its permission request.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the permission dialog
        // Request code 1 and the given answer are delivered as the user's reply.
        splash.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
        // At 4900 ms of looper time nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadow.getNextStartedActivity());
        // 100 ms more reaches 5000 ms, when MainActivity must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second start would show up here as a non-null intent.
        assertNull(shadow.getNextStartedActivity());
        return shadow;
    }

    @Test
    public void grantedOpensMainActivityOnceAfterFiveSeconds() {
        answer(PackageManager.PERMISSION_GRANTED);
        // A grant shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void deniedShowsToastThenMainActivity() {
        answer(PackageManager.PERMISSION_DENIED);
        // A denial shows this message and still moves on to MainActivity.
        assertEquals("دسترسی به Storage وجود ندارد.", ShadowToast.getTextOfLatestToast());
    }
}
