/*
 * Tests AlarmReceiver: it plays the alarm sound in a static player and posts notification 1001,
 * whose title and text come from the intent and whose tap opens MainActivity with the alarm key. A
 * missing sound or missing extras still lead to a notification.
 */
package com.evbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The player's shadow keys its media by this data source, the raw alarm resource's URI.
     */
    private final DataSource sound = DataSource.toDataSource(context,
            Uri.parse("android.resource://com.evbetra.app/" + R.raw.alarm));

    @Before
    public void soundFile() {
        // the device has the raw sound: tell the media player's shadow about it
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private Notification receive(Intent intent) {
        new AlarmReceiver().onReceive(context, intent);
        // mPlayer is static, so the test reads the player the receiver just started.
        assertTrue(AlarmReceiver.mPlayer.isPlaying());
        return posted();
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 1001.
        return shadowOf(manager).getNotification(1001);
    }

    @Test
    public void alarmPlaysSoundAndNotifiesWithItsTextAndKey() {
        // Non-ASCII extras check the text reaches the notification unchanged.
        Notification notification = receive(new Intent().putExtra("alarmKey", "k7")
                .putExtra("alarmTitle", "یادآوری").putExtra("alarmText", "وقت تماشا"));
        assertEquals("یادآوری", shadowOf(notification).getContentTitle());
        assertEquals("وقت تماشا", shadowOf(notification).getContentText());
        assertEquals("Evbetra", notification.tickerText);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The content intent may wrap several intents; the last one saved is the activity shown on
        // tap.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The alarm key must ride along so MainActivity knows which alarm fired.
        Intent main = opened[opened.length - 1];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("k7", main.getStringExtra("alarmKey"));
    }

    @Test
    public void alarmWithoutExtrasHasEmptyTitleAndText() {
        // No extras gives empty strings, not null, for title and text.
        Notification notification = receive(new Intent());
        assertEquals("", shadowOf(notification).getContentTitle());
        assertEquals("", shadowOf(notification).getContentText());
    }

    @Test
    public void unreadableSoundStillNotifies() {
        // as on a device, starting a player that was never prepared throws
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Makes setting this data source throw, as an unreadable file would.
        ShadowMediaPlayer.addException(sound, new IOException("unreadable"));
        new AlarmReceiver().onReceive(context, new Intent());
        // The player stays stopped, yet the receiver goes on to post the notification.
        assertFalse(AlarmReceiver.mPlayer.isPlaying());
        assertNotNull(posted());
    }
}
