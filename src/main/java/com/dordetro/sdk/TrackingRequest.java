/*
 * Posts one form-encoded event body to the URL in the app manifest's meta-data over a blocking
 * HTTP connection, then reports the outcome to a listener.
 */
package com.dordetro.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrackingRequest {
    /**
     * The meta-data name looked up on each send; it is read afresh every time.
     */
    static String serverUrlKey = "tracking_server_url";

    private final Context context;
    private final String event;

    public TrackingRequest(Context context, String event) {
        this.context = context;
        this.event = event;
    }

    /**
     Posts the event to the tracking server, whose address is the manifest's meta-data tracking_server_url
     @param listener told of success with the event sent, or of failure
    */
    public void send(TrackingServiceListener listener) {
        // Holds the HTTP status, or -1 when the address lookup or any I/O fails.
        int code;
        try {
            String serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(serverUrlKey);
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream body = connection.getOutputStream();
            body.write(event.getBytes("UTF-8"));
            body.close();
            // Waits for the server's reply, so send blocks the calling thread until then.
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | PackageManager.NameNotFoundException e) {
            code = -1;
        }
        // Only 2xx counts: 201 succeeds, while 302 or -1 calls trackingFailed with no detail.
        if (code >= 200 && code < 300)
            listener.trackingSuccessful(event);
        else
            listener.trackingFailed();
    }
}
