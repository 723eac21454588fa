/*
 * Plays the app's bundled alarm sound when this broadcast arrives, then posts a notification. The
 * notification's title and text come from the broadcast's extras. Tapping it opens MainActivity on
 * a built back stack and passes the alarm key along.
 */
package com.evbetra.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static, so the player lives beyond this receiver instance; each broadcast replaces it with a
     * new player.
     */
    static MediaPlayer mPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Builds an android.resource URI for the raw alarm file in this package, which MediaPlayer
        // can open through the context.
        String soundUri = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getPackageName() + "/" + R.raw.alarm;
        mPlayer = new MediaPlayer();
        try {
            // Will play notification sound
            mPlayer.setDataSource(context, Uri.parse(soundUri));
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // A sound that fails to load is only logged; the notification is still posted.
            e.printStackTrace();
        }
        // These stay empty when the intent has no extras; a key missing from existing extras gives
        // null instead.
        String alarmKey = "";
        String alarmTitle = "";
        String alarmText = "";

        if (intent.getExtras() != null) {
            alarmKey = (String) intent.getExtras().get("alarmKey");
            alarmTitle = (String) intent.getExtras().get("alarmTitle");
            alarmText = (String) intent.getExtras().get("alarmText");
        }
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("alarmKey", alarmKey);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later alarm's extras overwrite the
        // earlier pending intent rather than adding a new one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = builder.setContentTitle(alarmTitle)
                .setContentText(alarmText)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1001 makes each new alarm replace the notification already shown.
        notificationManager.notify(1001, notification);
    }

}
