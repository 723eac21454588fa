/*
 * Holds one tracking event's app key, id, name, action and host package, and renders them as a
 * form-encoded body that TrackingRequest can post.
 */
package com.dordetro.sdk;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TrackingEvent {
    private final String appKey;
    private final String eventId;
    private final String eventName;
    private final ActionType action;
    private final String packageName;

    public TrackingEvent(Context context, String appKey, String eventId, String eventName, ActionType action) {
        this.appKey = appKey;
        this.eventId = eventId;
        this.eventName = eventName;
        this.action = action;
        // Read once here, so the package name is fixed for the event's lifetime.
        this.packageName = context.getPackageName();
    }

    /**
     The event as a form body, the form in which it is stored and sent: URL-encoded, so it holds no separator
    */
    @Override
    public String toString() {
        // Each value is URL-encoded, e.g. name "app start&x" becomes "app+start%26x"; a null field
        // or action makes this throw.
        return "app_key=" + encode(appKey) + "&event_id=" + encode(eventId) + "&event_name=" + encode(eventName)
                + "&action=" + encode(action.toString()) + "&package=" + encode(packageName);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every JVM must support, so the catch below is not reached in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
