/*
 * Callbacks reporting a tracking request's failure, or its success with the event.
 */
package com.dordetro.sdk;

public interface TrackingServiceListener {
    void trackingFailed();
    void trackingSuccessful(String event);
}
