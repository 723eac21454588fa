/*
 * Tests VideoPlayer: local and online sources, an advertisement played first in the same view,
 * deleting a broken local file and retrying it online only when a network exists, and saving the
 * share watched on back.
 */
package com.evbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String ONLINE = "http://example.com/videos/main.mp4";

    /**
     * Extras come in key, value pairs; an odd count throws.
     */
    private VideoPlayer play(String url, String location, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("url", url).putExtra("location", location);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    }

    @Test
    public void videoGoesToTheViewAndPlaysOncePrepared() {
        // A "local" location goes to the view as a path, not a URI.
        assertEquals("/sdcard/video.mp4", shadowOf(play("/sdcard/video.mp4", "local").v).getVideoPath());

        VideoPlayer player = play(ONLINE, "online");
        ShadowVideoView video = shadowOf(player.v);
        assertEquals(ONLINE, video.getVideoURIString());
        // The progress bar shows until the video is prepared.
        assertEquals(View.VISIBLE, player.progressBar.getVisibility());
        // Fires the prepared listener that the activity installed, passing no player.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void adPlaysFirstThenTheVideoInTheSameView() {
        // An advertisement URL makes the view play the ad before the main video.
        VideoPlayer player = play(ONLINE, "online", "url_Advertise", "http://example.com/ads/ad.mp4");
        ShadowVideoView video = shadowOf(player.v);
        assertEquals("http://example.com/ads/ad.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Ending the ad must load the main URL into the same view and start it.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(player.v, player.v2);
        assertEquals(ONLINE, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // the main video's own end must not start it again
        assertNull(video.getOnCompletionListener());
    }

    @Test
    public void brokenLocalFileIsDeletedThenPlayedOnlineOrLeftOffline() throws Exception {
        // An empty temp file stands for a local video that cannot play.
        File file = File.createTempFile("video", ".mp4");
        VideoPlayer player = play(file.getPath(), "local", "alternative", ONLINE);
        // What 1 means the error is MEDIA_ERROR_UNKNOWN.
        shadowOf(player.v).getOnErrorListener().onError(null, 1, 0);
        assertFalse(file.exists());
        // With a network, the activity restarts itself with the online alternative and finishes.
        Intent restart = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), restart.getComponent().getClassName());
        assertEquals("online", restart.getStringExtra("location"));
        assertEquals(ONLINE, restart.getStringExtra("url"));
        assertTrue(player.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        player = play(file.getPath(), "local", "alternative", ONLINE);
        shadowOf(player.v).getOnErrorListener().onError(null, 1, 0);
        // Offline there is no restart, but the activity still finishes.
        assertNull(shadowOf(player).getNextStartedActivity());
        assertTrue(player.isFinishing());
    }

    @Test
    public void backStoresTheShareOfTheVideoSeen() {
        VideoPlayer player = play(ONLINE, "online");
        // 50 ms seen of 200 ms gives 25 percent, stored as the string "25.0".
        shadowOf(player.v).setDuration(200);
        player.v.seekTo(50);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("25.0", player.getSharedPreferences("com.evbetra.app", Context.MODE_PRIVATE)
                .getString("videoSeenPercent", null));
    }
}
